/*
 * A settings row: a display name and an int position, both with setters. An unset position reads
 * as 0.
 */
package com.selrevan.cet4word.model;

public class SettingCommon {
    private String name;
    private int settingPostion;

    public String getName() {
        return name;
    }

    public int getSettingPostion() {
        return settingPostion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSettingPostion(int settingPostion) {
        this.settingPostion = settingPostion;
    }
}
