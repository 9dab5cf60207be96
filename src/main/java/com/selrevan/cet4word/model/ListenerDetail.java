/*
 * One track of a listening set: its name, description and url, all strings with only getters, so
 * they are set when the object is filled from data.
 */
package com.selrevan.cet4word.model;

import java.io.Serializable;

public class ListenerDetail implements Serializable {
    private String detail_name;
    private String detail_desc;
    private String detail_url;

    public String getDetail_name() {
        return detail_name;
    }

    public String getDetail_desc() {
        return detail_desc;
    }

    public String getDetail_url() {
        return detail_url;
    }
}
