package com.norlavex.platform.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Login settings from the manifest's meta-data, and the rules the player accepted.
 */
public class b {
    private static final String PREFERENCES = "egls_agp_rules";

    public static boolean o = false; // 游客登录 (KR)
    public static boolean p = false; // WeChat
    public static boolean q = false; // QQ
    public static boolean r = false; // Google
    public static boolean s = false; // Facebook
    public static boolean m = false; // 已同意服务条款
    public static boolean n = false; // 已同意隐私政策 (KR)

    private static boolean autoLoginPlayer = false;
    private static boolean autoLoginGuest = false;
    private static boolean loginProgress = true;
    private static boolean agreementTerms = true;
    private static boolean agreementPrivacy = false;

    public static void a(Context context, Bundle metaData) {
        o = metaData.getBoolean("EGLS_LOGIN_GUEST_KR", false);
        p = metaData.getBoolean("EGLS_LOGIN_WECHAT", false);
        q = metaData.getBoolean("EGLS_LOGIN_QQ", false);
        r = metaData.getBoolean("EGLS_LOGIN_GOOGLE", false);
        s = metaData.getBoolean("EGLS_LOGIN_FACEBOOK", false);
        autoLoginPlayer = metaData.getBoolean("EGLS_AUTO_LOGIN_PLAYER", false);
        autoLoginGuest = metaData.getBoolean("EGLS_AUTO_LOGIN_GUEST", false);
        loginProgress = metaData.getBoolean("EGLS_LOGIN_PROGRESS", true);
        agreementTerms = metaData.getBoolean("EGLS_AGREEMENT_TERMS", true);
        agreementPrivacy = metaData.getBoolean("EGLS_AGREEMENT_PRIVACY", false);
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        m = preferences.getBoolean("rules", false);
        n = preferences.getBoolean("privacy", false);
    }

    /**
     * Keeps what the player accepted on the rules page.
     */
    public static void a(Context context, boolean rules, boolean privacy) {
        m = rules;
        n = privacy;
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean("rules", rules).putBoolean("privacy", privacy).apply();
    }

    /** The saved player logs in by itself, without the sign-in frame. */
    public static boolean c() {
        return autoLoginPlayer;
    }

    /** Guests log in by themselves, without the sign-in frame. */
    public static boolean d() {
        return autoLoginGuest;
    }

    /** A login shows the progress dialog. */
    public static boolean e() {
        return loginProgress;
    }

    /** The register page asks to agree to the terms. */
    public static boolean f() {
        return agreementTerms;
    }

    /** The register page asks to agree to the terms and the privacy policy. */
    public static boolean g() {
        return agreementPrivacy;
    }
}
