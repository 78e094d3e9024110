package com.norlavex.platform.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Login settings from the manifest's meta-data, and the rules the player accepted.
 */
public class AGPLoginSettings {
    private static final String PREFERENCES = "egls_agp_rules";

    public static boolean isLoginGuestKR = false; // 游客登录 (KR)
    public static boolean isLoginWeChat = false; // WeChat
    public static boolean isLoginQQ = false; // QQ
    public static boolean isLoginGoogle = false; // Google
    public static boolean isLoginFacebook = false; // Facebook
    public static boolean isRulesAccepted = false; // 已同意服务条款
    public static boolean isPrivacyAccepted = false; // 已同意隐私政策 (KR)

    private static boolean autoLoginPlayer = false;
    private static boolean autoLoginGuest = false;
    private static boolean loginProgress = true;
    private static boolean agreementTerms = true;
    private static boolean agreementPrivacy = false;

    public static void load(Context context, Bundle metaData) {
        isLoginGuestKR = metaData.getBoolean("EGLS_LOGIN_GUEST_KR", false);
        isLoginWeChat = metaData.getBoolean("EGLS_LOGIN_WECHAT", false);
        isLoginQQ = metaData.getBoolean("EGLS_LOGIN_QQ", false);
        isLoginGoogle = metaData.getBoolean("EGLS_LOGIN_GOOGLE", false);
        isLoginFacebook = metaData.getBoolean("EGLS_LOGIN_FACEBOOK", false);
        autoLoginPlayer = metaData.getBoolean("EGLS_AUTO_LOGIN_PLAYER", false);
        autoLoginGuest = metaData.getBoolean("EGLS_AUTO_LOGIN_GUEST", false);
        loginProgress = metaData.getBoolean("EGLS_LOGIN_PROGRESS", true);
        agreementTerms = metaData.getBoolean("EGLS_AGREEMENT_TERMS", true);
        agreementPrivacy = metaData.getBoolean("EGLS_AGREEMENT_PRIVACY", false);
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        isRulesAccepted = preferences.getBoolean("rules", false);
        isPrivacyAccepted = preferences.getBoolean("privacy", false);
    }

    /**
     * Keeps what the player accepted on the rules page.
     */
    public static void acceptRules(Context context, boolean rules, boolean privacy) {
        isRulesAccepted = rules;
        isPrivacyAccepted = privacy;
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean("rules", rules).putBoolean("privacy", privacy).apply();
    }

    /** The saved player logs in by itself, without the sign-in frame. */
    public static boolean isAutoLoginPlayer() {
        return autoLoginPlayer;
    }

    /** Guests log in by themselves, without the sign-in frame. */
    public static boolean isAutoLoginGuest() {
        return autoLoginGuest;
    }

    /** A login shows the progress dialog. */
    public static boolean isShowLoginProgress() {
        return loginProgress;
    }

    /** The register page asks to agree to the terms. */
    public static boolean isAgreementTerms() {
        return agreementTerms;
    }

    /** The register page asks to agree to the terms and the privacy policy. */
    public static boolean isAgreementPrivacy() {
        return agreementPrivacy;
    }
}
