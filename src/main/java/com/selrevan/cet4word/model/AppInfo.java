/*
 * Holds the app settings from the server. Every setting except versioninfo is kept as a raw
 * string, so callers parse flags and numbers themselves. There are no setters and no constructor,
 * so values arrive only when the fields are filled directly, as deserialization does; the getters
 * just read them.
 */
package com.selrevan.cet4word.model;

import java.io.Serializable;

/**
 * Serializing the whole object works only because the nested VersionInfo is Serializable too.
 */
public class AppInfo implements Serializable {
    private String is_push;
    private String enable_ad_with_version;
    private String enable_ad;
    private String enable_banner_ad;
    private String enable_specially_appitem;
    private String enable_specially_banner_ad;
    private String enable_native_ad;
    private String enable_word_detail_ad;
    private String sentence_detail_enable_ad;
    private String is_use_new_ad;
    /**
     * Maker-specific ad switches, one field per maker, each read through its own getter.
     */
    private String huawei_enable_ad;
    private String vivo_enable_ad;
    private String oppo_enable_ad;
    private String jinli_enable_ad;
    private String samsung_enable_ad;
    private String switch_bacdground_displaytime;
    private String v_count;
    private String s_time_new;
    private String is_show_reward;
    private String is_show_myproduct;
    private String is_show_share_del_ad;
    private String kaoshi_shijian;
    /**
     * The only nested object; WordApplication.getVersioninfo returns it, or null while appInfo is
     * unset.
     */
    private VersionInfo versioninfo;

    /**
     * Getters return the stored string without parsing or defaults, so a setting that was never
     * filled comes back as null.
     */
    public String getIs_push() {
        return is_push;
    }

    public String getEnable_ad_with_version() {
        return enable_ad_with_version;
    }

    public String getEnable_ad() {
        return enable_ad;
    }

    public String getEnable_banner_ad() {
        return enable_banner_ad;
    }

    public String getEnable_specially_appitem() {
        return enable_specially_appitem;
    }

    public String getEnable_specially_banner_ad() {
        return enable_specially_banner_ad;
    }

    public String getEnable_native_ad() {
        return enable_native_ad;
    }

    public String getEnable_word_detail_ad() {
        return enable_word_detail_ad;
    }

    public String getSentence_detail_enable_ad() {
        return sentence_detail_enable_ad;
    }

    public String getIs_use_new_ad() {
        return is_use_new_ad;
    }

    public String getHuawei_enable_ad() {
        return huawei_enable_ad;
    }

    public String getVivo_enable_ad() {
        return vivo_enable_ad;
    }

    public String getOppo_enable_ad() {
        return oppo_enable_ad;
    }

    public String getJinli_enable_ad() {
        return jinli_enable_ad;
    }

    public String getSamsung_enable_ad() {
        return samsung_enable_ad;
    }

    public String getSwitch_bacdground_displaytime() {
        return switch_bacdground_displaytime;
    }

    public String getV_count() {
        return v_count;
    }

    public String getS_time_new() {
        return s_time_new;
    }

    public String getIs_show_reward() {
        return is_show_reward;
    }

    public String getIs_show_myproduct() {
        return is_show_myproduct;
    }

    public String getIs_show_share_del_ad() {
        return is_show_share_del_ad;
    }

    public String getKaoshi_shijian() {
        return kaoshi_shijian;
    }

    public VersionInfo getVersioninfo() {
        return versioninfo;
    }
}
