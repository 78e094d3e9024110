/*
 * Parses the game's pay JSON into public fields in the constructor; a missing key leaves its
 * default, 0 for payAmount and pay_type and null for the strings.
 */
package com.ixtetra.adapter;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付信息: the game's pay JSON, e.g. {"payAmount":30,"productId":"p1","productName":"60 gems",
 * "gameTradeNo":"A100","pay_type":1}.
 */
public class SdkPayInfo {
    public double payAmount;
    public String productId;
    public String productName;
    public String gameTradeNo;
    public int pay_type;

    public SdkPayInfo(String json) {
        try {
            JSONObject object = new JSONObject(json);
            payAmount = object.optDouble("payAmount", 0);
            productId = object.optString("productId", null);
            productName = object.optString("productName", null);
            gameTradeNo = object.optString("gameTradeNo", null);
            pay_type = object.optInt("pay_type", 0);
        } catch (JSONException e) {
            // Malformed JSON is only logged, so the object still exists with every field at 0 or
            // null.
            Log.e("SdkPayInfo", "bad pay info: " + json, e);
        }
    }
}
