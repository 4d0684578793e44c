/*
 * Serializable tab record with an id, a name, a type code and a check flag, each with a getter and
 * a setter.
 */
package com.dalrotor.news.bean;

import java.io.Serializable;

public class TabBean implements Serializable {
    private int id;
    private String name;
    private int type;
    /**
     * check starts as false and changes only through setCheck.
     */
    private boolean check;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
