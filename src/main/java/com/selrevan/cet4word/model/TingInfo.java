/*
 * A listening item with title, description, image and url strings; it is Serializable through
 * BaseModel.
 */
package com.selrevan.cet4word.model;

public class TingInfo extends BaseModel {
    private String title;
    private String desc;
    private String img;
    private String url;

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
}
