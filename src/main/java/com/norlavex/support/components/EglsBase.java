/*
 * Holds this build's publishment and pay channel as static state, plus the game's activity. load
 * reads three meta-data keys whose defaults equal the field initializers, and each predicate
 * compares one exact, case-sensitive string, so "tw" matches no publishment.
 */
package com.norlavex.support.components;

import android.app.Activity;
import android.os.Bundle;

/**
 * Publishment and pay channel of this build, from the manifest's meta-data.
 */
public class EglsBase {
    /**
     * AGPSession uses this as the context for the saved-player store; while it is null, getPlayer
     * restores no saved player.
     */
    public static Activity gameActivity = null;
    public static boolean isIncludeAGM = false;
    private static String publishment = "TW";
    private static String payChannel = "GOOGLE";

    /**
     * metaData must not be null; a key missing from it sets the default again rather than keeping
     * an earlier loaded value.
     */
    public static void load(Bundle metaData) {
        publishment = metaData.getString("EGLS_PUBLISHMENT", "TW");
        payChannel = metaData.getString("EGLS_PAY_CHANNEL", "GOOGLE");
        isIncludeAGM = metaData.getBoolean("EGLS_INCLUDE_AGM", false);
    }

    public static boolean isTWPublishment() {
        return "TW".equals(publishment);
    }

    public static boolean isKRPublishment() {
        return "KR".equals(publishment);
    }

    public static boolean isCNPublishment() {
        return "CN".equals(publishment);
    }

    public static boolean isEglsPay() {
        return "EGLS".equals(payChannel);
    }

    public static boolean isGooglePay() {
        return "GOOGLE".equals(payChannel);
    }

    public static boolean isMycardPay() {
        return "MYCARD".equals(payChannel);
    }

    public static boolean isOneStorePay() {
        return "ONESTORE".equals(payChannel);
    }

    public static boolean isGashPay() {
        return "GASH".equals(payChannel);
    }
}
