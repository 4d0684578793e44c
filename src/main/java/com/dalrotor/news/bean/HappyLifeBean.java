/*
 * Serializable post record: text fields, the author's nickname and headImage, the creation time,
 * comment and like counts, a prise flag and a pending status. id, title, content, like_count and
 * prise have setters; the other fields are read-only.
 */
package com.dalrotor.news.bean;

import java.io.Serializable;

public class HappyLifeBean implements Serializable {
    private int id;
    private String title;
    private String content;
    private String nickname;
    private String headImage;
    private String create_time;
    private int comment_count;
    /**
     * setPrise does not touch like_count, and setLike_count does not touch prise, so code that
     * changes one must keep the other in step itself.
     */
    private int like_count;
    private boolean prise;
    /**
     * This field has no setter; it keeps its filled value, or 0 by default.
     */
    private int pending_status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public boolean isPrise() {
        return prise;
    }

    public void setPrise(boolean prise) {
        this.prise = prise;
    }

    public int getPending_status() {
        return pending_status;
    }
}
