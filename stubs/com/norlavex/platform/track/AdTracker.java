/*
 * STAND-IN for the ad-attribution SDK behind AGPSession.getAdTracker(): it logs purchases.
 */
package com.norlavex.platform.track;

import android.app.Activity;
import android.util.Log;

public class AdTracker {
    private static final String TAG = "AdTracker";

    public void eventIgawPurchase(Activity activity, String orderId, String productId, String productName,
                                  double price, int quantity, String category) {
        // Only logs the purchase in this stub; an attribution SDK would report it.
        Log.i(TAG, "purchase " + orderId + " " + productId + " " + price + " x" + quantity + " " + category);
    }
}
