/*
 * One article from the articles list of the getds.php reply: title, description, image, url and
 * time, all strings with setters. The time stays a raw string.
 */
package com.selrevan.cet4word.model;

import java.io.Serializable;

public class WbArticle implements Serializable {
    private String title;
    private String desc;
    private String img;
    private String url;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
