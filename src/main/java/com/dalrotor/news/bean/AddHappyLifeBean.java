/*
 * Mutable holder of a type code, an idAdd flag, a list of image strings and a text content, each
 * with a getter and a setter.
 */
package com.dalrotor.news.bean;

import java.util.List;

public class AddHappyLifeBean {
    private int type;
    private boolean idAdd;
    private List<String> image;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isIdAdd() {
        return idAdd;
    }

    public void setIdAdd(boolean idAdd) {
        this.idAdd = idAdd;
    }

    public List<String> getImage() {
        return image;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through
     * getImage.
     */
    public void setImage(List<String> image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
