/*
 * Read-only user record holding a nickname, a head image URL and an int auth code, which reads 0
 * when absent.
 */
package com.dalrotor.news.bean;

public class UserBean {
    private String nickname;
    private String headimageurl;
    private int auth;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimageurl() {
        return headimageurl;
    }

    public int getAuth() {
        return auth;
    }
}
