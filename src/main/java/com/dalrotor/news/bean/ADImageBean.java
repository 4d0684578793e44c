/*
 * Holds an image string, a numeric type and a link string, read through getters only.
 */
package com.dalrotor.news.bean;

public class ADImageBean {
    private String img;
    private int type;
    private String img_link;

    public String getImg() {
        return img;
    }

    public int getType() {
        return type;
    }

    public String getImg_link() {
        return img_link;
    }
}
