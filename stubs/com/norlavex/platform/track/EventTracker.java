/*
 * STAND-IN for the analytics SDK behind AGPSession.getEventTracker(): it logs each event it is given.
 */
package com.norlavex.platform.track;

import android.app.Activity;
import android.util.Log;

public class EventTracker {
    private static final String TAG = "EventTracker";
    private String purchase = "";

    public void trackEventOneCallLogin() {
        Log.i(TAG, "one-call login");
    }

    public void setPurchaseParams(String amount, String cpOrderInfo, String productId, String productName, String orderId) {
        purchase = orderId + " " + productId + " " + amount;
    }

    public void trackEventPurchase(Activity activity) {
        Log.i(TAG, "purchase " + purchase);
    }
}
