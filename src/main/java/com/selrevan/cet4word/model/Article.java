/*
 * A mutable holder for one piece of article text in content.
 */
package com.selrevan.cet4word.model;

public class Article {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
