/*
 * Serializable article record with ids, text, media strings, counts and display flags. It also
 * holds two nested lists of the same type, so one entry can carry a top group and an item group.
 * Most fields have setters. video, view_count, column_id, parent and itemList are read-only and
 * keep whatever value the object was filled with, or their defaults.
 */
package com.dalrotor.news.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization also walks the nested topList and itemList, so those list objects must be
 * serializable too for the whole object to serialize.
 */
public class ArticleNewsBean implements Serializable {
    private int article_id;
    private int article_type;
    private int type;
    private String title;
    private String description;
    private String content;
    private String author;
    private String pic1;
    private String video;
    private String publish_time;
    private int view_count;
    private int link_id;
    private int column_id;
    private int big_pic_flag;
    /**
     * itemType starts at 0 and changes only through setItemType; no range is checked.
     */
    private int itemType;
    private boolean parent;
    /**
     * read and readTime start as false and null, and only setRead and setReadTime change them.
     */
    private boolean read;
    private String readTime;
    /**
     * topList stays null unless it is set. The getters return the stored lists themselves, so
     * callers must check for null, and any change they make to a list shows in this object.
     */
    private List<ArticleNewsBean> topList;
    /**
     * itemList has no setter, so it keeps the value it was filled with, or null.
     */
    private List<ArticleNewsBean> itemList;

    public int getArticle_id() {
        return article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    public int getArticle_type() {
        return article_type;
    }

    public void setArticle_type(int article_type) {
        this.article_type = article_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getVideo() {
        return video;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public int getView_count() {
        return view_count;
    }

    public int getLink_id() {
        return link_id;
    }

    public void setLink_id(int link_id) {
        this.link_id = link_id;
    }

    public int getColumn_id() {
        return column_id;
    }

    public int getBig_pic_flag() {
        return big_pic_flag;
    }

    public void setBig_pic_flag(int big_pic_flag) {
        this.big_pic_flag = big_pic_flag;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isParent() {
        return parent;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getReadTime() {
        return readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public List<ArticleNewsBean> getTopList() {
        return topList;
    }

    public void setTopList(List<ArticleNewsBean> topList) {
        this.topList = topList;
    }

    public List<ArticleNewsBean> getItemList() {
        return itemList;
    }
}
