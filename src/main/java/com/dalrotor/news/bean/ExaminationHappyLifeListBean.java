/*
 * Read-only post record with an id, the owner's openid, a title, content, the author's nickname
 * and head image, and the creation time. All fields have getters only, and absent values read as 0
 * or null.
 */
package com.dalrotor.news.bean;

public class ExaminationHappyLifeListBean {
    private int id;
    private String openid;
    private String title;
    private String content;
    private String nickname;
    private String head_image;
    private String create_time;

    public int getId() {
        return id;
    }

    public String getOpenid() {
        return openid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_image() {
        return head_image;
    }

    public String getCreate_time() {
        return create_time;
    }
}
