/*
 * Pairs an add flag with a path string. They start as false and null and change only through the
 * setters.
 */
package com.dalrotor.news.bean;

public class AddtopicBean {
    private boolean add;
    private String path;

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
