/*
 * One listening list entry: id, title, description and background, all strings with getters and
 * setters.
 */
package com.selrevan.cet4word.model;

import java.io.Serializable;

public class ListenerList implements Serializable {
    private String listener_id;
    private String listener_title;
    private String listener_desc;
    private String listener_bg;

    public String getListener_id() {
        return listener_id;
    }

    public String getListener_title() {
        return listener_title;
    }

    public String getListener_desc() {
        return listener_desc;
    }

    public String getListener_bg() {
        return listener_bg;
    }

    /**
     * Unlike the detail models these fields have setters, so an entry can be built in code as well
     * as filled from data; a field left unset reads as null.
     */
    public void setListener_id(String listener_id) {
        this.listener_id = listener_id;
    }

    public void setListener_title(String listener_title) {
        this.listener_title = listener_title;
    }

    public void setListener_desc(String listener_desc) {
        this.listener_desc = listener_desc;
    }

    public void setListener_bg(String listener_bg) {
        this.listener_bg = listener_bg;
    }
}
