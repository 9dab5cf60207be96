/*
 * An immutable letter bucket with the zimu label and an inclusive range of word ids.
 * WordListActivity uses zimu as the title and loads ids startRange to endRange, so a range of 5..8
 * gives up to four words.
 */
package com.selrevan.cet4word.model;

import java.io.Serializable;

public class Index implements Serializable {
    private String zimu;
    private int startRange;
    private int endRange;

    public Index(String zimu, int startRange, int endRange) {
        this.zimu = zimu;
        this.startRange = startRange;
        this.endRange = endRange;
    }

    public String getZimu() {
        return zimu;
    }

    public int getStartRange() {
        return startRange;
    }

    public int getEndRange() {
        return endRange;
    }
}
