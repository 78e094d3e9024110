/*
 * STAND-IN for the Alipay SDK (billing, not rebuilt): it answers "6001" (not paid) unless a test
 * has set AGSManager paid, then "9000" once the passport stand-in takes the order.
 */
package com.norlavex.socialization.alipay;

import android.app.Activity;

import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.socialization.components.AGSManager;

public class AliPayHelper {

    public interface OnAliPayResultCallback {
        void onPayResult(String resultStatus);
    }

    public void requestPurchase(Activity activity, String orderInfo, OnAliPayResultCallback callback) {
        callback.onPayResult(AGSManager.isPaid() && AGPNativeHelper.payOrder(orderInfo) ? "9000" : "6001");
    }
}
