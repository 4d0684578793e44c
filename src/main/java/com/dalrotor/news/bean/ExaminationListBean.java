/*
 * Read-only record with an id, a title, two image strings (pic1 and cover), a publish time string
 * and a menu list.
 */
package com.dalrotor.news.bean;

import java.util.List;

public class ExaminationListBean {
    private int id;
    private String title;
    private String pic1;
    private String cover;
    private String publish_time;
    private List<String> menu_list;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic1() {
        return pic1;
    }

    public String getCover() {
        return cover;
    }

    public String getPublish_time() {
        return publish_time;
    }

    /**
     * Returns the stored list itself, or null if it was never filled.
     */
    public List<String> getMenu_list() {
        return menu_list;
    }
}
