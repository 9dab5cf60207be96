/*
 * A listening set: title and background strings plus its ListenerDetail tracks. All three are
 * Serializable, so the set can be serialized as one object.
 */
package com.selrevan.cet4word.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ListenerDetailWarp implements Serializable {
    private String listener_title;
    private String listener_bg;
    private ArrayList<ListenerDetail> listener_detail;

    public String getListener_title() {
        return listener_title;
    }

    public String getListener_bg() {
        return listener_bg;
    }

    public ArrayList<ListenerDetail> getListener_detail() {
        return listener_detail;
    }
}
