/*
 * A word with its id, spelling, meaning, phonetic, note, new-word flag, example sentences, answers
 * and two further ids. WordListActivity keys its delete marks on _id, and DuanYu fills only
 * english and chinese. Word gets Serializable from BaseModel, so its Sentence list must stay
 * Serializable too, as it is.
 */
package com.selrevan.cet4word.model;

import java.util.ArrayList;

public class Word extends BaseModel {
    private int _id;
    private String english;
    private String chinese;
    private String phonetic;
    private String beizhu;
    /**
     * New-word flag stored as an int: isShengci is true only for 1, so any other value, such as
     * the 0 that WordListActivity sets on removal, reads as false.
     */
    private int shengci;
    private ArrayList<Sentence> sentenceList;
    private ArrayList<String> daAn;
    private int cet4_rowid;
    private String at_id;

    /**
     * The database id that WordListActivity passes to updateShengci and uses as the key of its
     * selection map.
     */
    public int get_id() {
        return _id;
    }

    public String getEnglish() {
        return english;
    }

    public String getChinese() {
        return chinese;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public boolean isShengci() {
        return shengci == 1;
    }

    public ArrayList<Sentence> getSentenceList() {
        return sentenceList;
    }

    public Sentence getExample() {
        // Returns the first sentence, or null when the list is null or empty, so callers need not
        // check its size.
        return sentenceList == null || sentenceList.isEmpty() ? null : sentenceList.get(0);
    }

    public ArrayList<String> getDaAn() {
        return daAn;
    }

    public int getCet4_rowid() {
        return cet4_rowid;
    }

    public String getAt_id() {
        return at_id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setChinese(String chinese) {
        this.chinese = chinese;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }

    public void setShengci(int shengci) {
        this.shengci = shengci;
    }

    public void setSentenceList(ArrayList<Sentence> sentenceList) {
        this.sentenceList = sentenceList;
    }


    public void setDaAn(ArrayList<String> daAn) {
        this.daAn = daAn;
    }

    public void setCet4_rowid(int cet4_rowid) {
        this.cet4_rowid = cet4_rowid;
    }

    public void setAt_id(String at_id) {
        this.at_id = at_id;
    }
}
