/*
 * One card of a CardList: name, description, background and open_schema, all strings. Only getters
 * exist, so the fields are set when the object is filled from data.
 */
package com.selrevan.cet4word.model;

import java.io.Serializable;

public class CardInfo implements Serializable {
    private String cardinfo_name;
    private String cardinfo_desc;
    private String card_bg;
    private String open_schema;

    public String getCardinfo_name() {
        return cardinfo_name;
    }

    public String getCardinfo_desc() {
        return cardinfo_desc;
    }

    public String getCard_bg() {
        return card_bg;
    }

    public String getOpen_schema() {
        return open_schema;
    }
}
