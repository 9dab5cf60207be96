/*
 * Holds one result string, which has only a getter.
 */
package com.selrevan.cet4word.model;

public class Reward {
    private String result;

    public String getResult() {
        return result;
    }
}
