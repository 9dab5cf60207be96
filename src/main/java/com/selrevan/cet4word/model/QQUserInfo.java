/*
 * Takes what it needs from a user-info JSONObject once, at construction, and keeps the JSON text
 * for toString.
 */
package com.selrevan.cet4word.model;

import org.json.JSONObject;

public class QQUserInfo {
    private String json;
    private String nickname;
    private String gender;
    private String province;
    private String city;
    private String figureurl_qq_2;

    public QQUserInfo(JSONObject object) {
        json = object.toString();
        // optString returns an empty string for a missing key, so these fields are never null.
        nickname = object.optString("nickname");
        gender = object.optString("gender");
        province = object.optString("province");
        city = object.optString("city");
        figureurl_qq_2 = object.optString("figureurl_qq_2");
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }

    @Override
    public String toString() {
        // Returns the JSON text captured at construction, so later changes to the source object do
        // not show.
        return json;
    }
}
