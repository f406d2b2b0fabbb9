/*
 * Parses a user's profile from JSON text into five public string fields.
 */
package com.pridatra.catchtoy.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo {

    public String id;
    public String nickname;
    public String avatar;
    public String total_coin;
    public String invite_id;

    /**
     * Returns null when the text is not a valid JSON object. Otherwise every field is set, and
     * optString gives an empty string for a missing key; total_coin stays text and needs
     * converting before arithmetic.
     */
    public static UserInfo fromJson(String json) {

        UserInfo ui;
        JSONObject uiJson;
        try {
            uiJson = new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }

        ui = new UserInfo();
        ui.id = uiJson.optString("id");
        ui.nickname = uiJson.optString("nickname");
        ui.avatar = uiJson.optString("avatar");
        ui.total_coin = uiJson.optString("total_coin");
        ui.invite_id = uiJson.optString("invite_id");
        return ui;
    }


}
