/*
 * Mutable row holder with a type code, a name, an int image, a count, an optional UserBean and a
 * list of ServiceListBean entries, all read and written through plain accessors.
 */
package com.dalrotor.news.bean;

import java.util.List;

public class MeListBean {
    private int type;
    private String name;
    private int image;
    private int num;
    /**
     * userBean and service start as null. Their setters store the given objects themselves, not
     * copies.
     */
    private UserBean userBean;
    private List<ServiceListBean> service;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public List<ServiceListBean> getService() {
        return service;
    }

    public void setService(List<ServiceListBean> service) {
        this.service = service;
    }
}
