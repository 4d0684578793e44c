/*
 * Service entry with name, image and url strings and an int field named more. Only name and more
 * can be set; image and url can only be read.
 */
package com.dalrotor.news.bean;

public class ServiceListBean {
    private String name;
    private String image;
    private String url;
    private int more;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }
}
