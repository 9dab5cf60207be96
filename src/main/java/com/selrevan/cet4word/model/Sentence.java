/*
 * An example sentence pair, English and Chinese, with setters. Word keeps these in sentenceList
 * and uses the first one as its example.
 */
package com.selrevan.cet4word.model;

import java.io.Serializable;

public class Sentence implements Serializable {
    private String english;
    private String chinese;

    public String getEnglish() {
        return english;
    }

    public String getChinese() {
        return chinese;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setChinese(String chinese) {
        this.chinese = chinese;
    }
}
