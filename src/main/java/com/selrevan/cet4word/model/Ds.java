/*
 * One entry of the dsArrayList in the getds.php reply described on DsWarp: content, note,
 * translation, dateline, picture2 and tts, all strings with getters and setters. It is
 * Serializable, so a DsWarp holding these entries can be serialized whole.
 */
package com.selrevan.cet4word.model;

import java.io.Serializable;

public class Ds implements Serializable {
    private String content;
    private String note;
    private String translation;
    /**
     * Kept as the raw string; nothing here parses it as a date.
     */
    private String dateline;
    private String picture2;
    private String tts;

    public String getContent() {
        return content;
    }

    public String getNote() {
        return note;
    }

    public String getTranslation() {
        return translation;
    }

    public String getDateline() {
        return dateline;
    }

    public String getPicture2() {
        return picture2;
    }

    public String getTts() {
        return tts;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setPicture2(String picture2) {
        this.picture2 = picture2;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }
}
