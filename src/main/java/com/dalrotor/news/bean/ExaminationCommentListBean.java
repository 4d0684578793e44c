/*
 * Read-only comment record: its id, a type code, the creation time string, the commenter's
 * nickname and head image, the article title and the comment text.
 */
package com.dalrotor.news.bean;

/**
 * There are no setters, and unset fields read as 0 or null.
 */
public class ExaminationCommentListBean {
    private int id;
    private int type;
    private String create_time;
    private String comment_nick_name;
    private String comment_head_image;
    private String article_title;
    private String content;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getComment_nick_name() {
        return comment_nick_name;
    }

    public String getComment_head_image() {
        return comment_head_image;
    }

    public String getArticle_title() {
        return article_title;
    }

    public String getContent() {
        return content;
    }
}
