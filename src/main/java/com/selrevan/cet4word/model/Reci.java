/*
 * A hot-word entry with a date, English and Chinese word, image and url, all strings with only
 * getters.
 */
package com.selrevan.cet4word.model;

public class Reci {
    private String date;
    private String enWord;
    private String zhWord;
    private String image;
    private String url;

    public String getDate() {
        return date;
    }

    public String getEnWord() {
        return enWord;
    }

    public String getZhWord() {
        return zhWord;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
