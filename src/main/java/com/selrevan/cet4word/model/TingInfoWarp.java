/*
 * Names a group by itemname and holds its TingInfo items; the whole group is Serializable.
 */
package com.selrevan.cet4word.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TingInfoWarp implements Serializable {
    private String itemname;
    private ArrayList<TingInfo> detail;

    public String getItemname() {
        return itemname;
    }

    public ArrayList<TingInfo> getDetail() {
        return detail;
    }
}
