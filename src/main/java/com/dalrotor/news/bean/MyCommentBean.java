/*
 * Read-only comment record: the article id and name, the comment type code, the comment text and
 * its creation time string.
 */
package com.dalrotor.news.bean;

public class MyCommentBean {
    private int article_id;
    private int comment_type;
    private String article_name;
    private String comment_content;
    private String create_time;

    public int getArticle_id() {
        return article_id;
    }

    public int getComment_type() {
        return comment_type;
    }

    public String getArticle_name() {
        return article_name;
    }

    public String getComment_content() {
        return comment_content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
