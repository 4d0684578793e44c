/*
 * Read-only pair of a push type code and its data string.
 */
package com.dalrotor.news.bean;

public class MessageBean {
    private int push_type;
    private String push_data;

    public int getPush_type() {
        return push_type;
    }

    public String getPush_data() {
        return push_data;
    }
}
