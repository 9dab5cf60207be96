// JSON of getds.php: {"dsArrayList": [Ds...], "articles": [WbArticle...]}
package com.selrevan.cet4word.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Only dsArrayList has a setter, so articles is set only when the fields are filled directly, as
 * deserialization does.
 */
public class DsWarp implements Serializable {
    private ArrayList<Ds> dsArrayList;
    /**
     * Declared as List, so serializing needs the list instance itself to be Serializable.
     */
    private List<WbArticle> articles;

    public ArrayList<Ds> getDsArrayList() {
        return dsArrayList;
    }

    public List<WbArticle> getArticles() {
        return articles;
    }

    public void setDsArrayList(ArrayList<Ds> dsArrayList) {
        this.dsArrayList = dsArrayList;
    }
}
