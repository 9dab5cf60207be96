/*
 * A titled group of CardInfo cards; both types are Serializable, so the whole tree can be
 * serialized.
 */
package com.selrevan.cet4word.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CardList implements Serializable {
    private String cardlist_title;
    private ArrayList<CardInfo> cardlist;

    public String getCardlist_title() {
        return cardlist_title;
    }

    public ArrayList<CardInfo> getCardlist() {
        return cardlist;
    }
}
