/*
 * STAND-IN for the store billing SDKs (Google Play, MyCard, OneStore, Gash; billing is not rebuilt).
 * A purchase answers unpaid, HTTP_REQUEST_CANCEL through AGSHelper.onAGSDataSubmitCallback. Only a
 * test's own setPaid(true) makes it pay: the passport stand-in takes the order and
 * HTTP_REQUEST_SUCCESS carries its eglsOrderId.
 */
package com.norlavex.socialization.components;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.socialization.alipay.AliPayHelper;
import com.norlavex.support.base.Action;

public class AGSManager {
    private static boolean paid = false;
    private static final Billing googlePlay = new Billing();
    private static final Billing myCard = new Billing();
    private static final Billing oneStore = new Billing();
    private static final Billing gash = new Billing();
    private static final AliPayHelper aliPay = new AliPayHelper();

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static boolean isPaid() {
        return paid;
    }

    public static Billing getGooglePlayHelper() {
        return googlePlay;
    }

    public static Billing getMyCardHelper() {
        return myCard;
    }

    public static Billing getOneStoreHelper() {
        return oneStore;
    }

    public static Billing getGashHelper() {
        return gash;
    }

    public static AliPayHelper getAliPayHelper() {
        return aliPay;
    }

    /**
     * One store's purchase of the order it was last given.
     */
    public static class Billing {
        private String orderId = "";

        private void finish(int unpaidState) {
            if (paid && AGPNativeHelper.payOrder(orderId)) {
                ContentValues values = new ContentValues();
                values.put("eglsOrderId", orderId);
                AGSHelper.onAGSDataSubmitCallback.onDataSubmit(Action.Client.HTTP_REQUEST_SUCCESS.ordinal(), values);
            } else {
                AGSHelper.onAGSDataSubmitCallback.onDataSubmit(unpaidState, null);
            }
        }

        private void purchase(String orderId) {
            this.orderId = orderId;
            AGSHelper.onAGSDataSubmitCallback.onDataSubmit(Action.Client.HTTP_REQUEST_START.ordinal(), null);
            finish(Action.Client.HTTP_REQUEST_CANCEL.ordinal());
        }

        /** Google Play. */
        public void requestPurchase(Activity activity, String productId, String orderId, int requestCode) {
            // Ignores productId, activity and requestCode in this stub and keeps only the order
            // id.
            purchase(orderId);
        }

        /** MyCard. */
        public void requestPurchase(Activity activity, String orderId) {
            purchase(orderId);
        }

        /** OneStore. */
        public void requestPurchase(Activity activity, String orderId, String productName, String productId, int requestCode) {
            purchase(orderId);
        }

        /** Gash: the pin is the order. */
        public void requestPurchase(Activity activity, String pin, String serial) {
            purchase(pin);
        }

        /**
         * Ignores every argument in this stub: it settles the last order again, reporting
         * HTTP_REQUEST_FAILED when unpaid.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            finish(Action.Client.HTTP_REQUEST_FAILED.ordinal());
        }

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            finish(Action.Client.HTTP_REQUEST_FAILED.ordinal());
        }
    }
}
