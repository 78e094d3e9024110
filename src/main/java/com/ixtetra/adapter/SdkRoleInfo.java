/*
 * Parses the game's role JSON into four string fields in the constructor; levels stay text, so "3"
 * is kept as "3" rather than a number.
 */
package com.ixtetra.adapter;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色信息: the game's role JSON, e.g. {"roleId":"r1","roleName":"Ann","roleLevel":"3","roleVipLevel":"1"}.
 */
public class SdkRoleInfo {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String roleVipLevel;

    public SdkRoleInfo(String json) {
        try {
            JSONObject object = new JSONObject(json);
            roleId = object.optString("roleId", null);
            roleName = object.optString("roleName", null);
            roleLevel = object.optString("roleLevel", null);
            roleVipLevel = object.optString("roleVipLevel", null);
        } catch (JSONException e) {
            // Malformed JSON is only logged; every field then stays null.
            Log.e("SdkRoleInfo", "bad role info: " + json, e);
        }
    }
}
