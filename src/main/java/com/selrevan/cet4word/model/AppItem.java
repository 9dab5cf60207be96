/*
 * A mutable entry holding an item name, a display name, a url and an id string, all set through
 * setters. Unlike most models here it is not Serializable, so it cannot go into an intent as a
 * Serializable extra.
 */
package com.selrevan.cet4word.model;

public class AppItem {
    private String itemname;
    private String showname;
    private String url;
    private String umengId;

    public String getItemname() {
        return itemname;
    }

    public String getShowname() {
        return showname;
    }

    public String getUrl() {
        return url;
    }

    public String getUmengId() {
        return umengId;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUmengId(String umengId) {
        this.umengId = umengId;
    }
}
