/*
 * Wrapper whose listener_list holds the ListenerList entries; it is Serializable along with them.
 */
package com.selrevan.cet4word.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ListenerListWarp implements Serializable {
    private ArrayList<ListenerList> listener_list;

    public ArrayList<ListenerList> getListener_list() {
        return listener_list;
    }
}
