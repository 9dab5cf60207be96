// getduanyu.php / getyuju.php body: {"word":"<word>","list":[{"english":"...","chinese":"..."}, ...]}
package com.selrevan.cet4word.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Keeps the raw body and parses it again on each read instead of caching the entries.
 */
public class DuanYu {
    private String rawBody;
    private String word;
    private ArrayList<Word> duanyuList;
    private ArrayList<Word> yujuList;

    public DuanYu(String rawBody) {
        this.rawBody = rawBody;
        // Parsing runs at construction, so malformed JSON or a body without word throws here
        // rather than later.
        word = new JsonParser().parse(rawBody).getAsJsonObject().get("word").getAsString();
    }

    public ArrayList<Word> getDuanyu() {
        JsonObject object = new JsonParser().parse(rawBody).getAsJsonObject();
        // Maps each list entry onto Word, so only english and chinese are filled and the other
        // Word fields keep their defaults.
        return new Gson().fromJson(object.get("list"), new TypeToken<ArrayList<Word>>() {}.getType());
    }

    public ArrayList<Word> getYuju() {
        // Same parse as getDuanyu: the getyuju.php body also keeps its entries under list.
        return getDuanyu();
    }

    public String getRawBody() {
        return rawBody;
    }

    public String getWord() {
        return word;
    }

    public ArrayList<Word> getDuanyuList() {
        return duanyuList;
    }

    /**
     * These setters store lists apart from rawBody; the getters above never read them.
     */
    public void setDuanyuList(ArrayList<Word> duanyuList) {
        this.duanyuList = duanyuList;
    }

    public ArrayList<Word> getYujuList() {
        return yujuList;
    }

    public void setYujuList(ArrayList<Word> yujuList) {
        this.yujuList = yujuList;
    }
}
