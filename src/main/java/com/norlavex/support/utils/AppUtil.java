/*
 * Reads the app's version name and converts stored texts to and from Base64 over UTF-8 bytes.
 */
package com.norlavex.support.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class AppUtil {

    public static String getVersionName(Context context) {
        try {
            // The app's own package is asked for; if it were not found the version would be "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Stored accounts and passwords are kept Base64-encoded; null and "" stay "".
     */
    public static String enCode(String text) {
        if (FormatUtil.isEmpty(text)) return "";
        // NO_WRAP keeps the result on one line with no line breaks, whatever the length.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String deCode(String text) {
        if (FormatUtil.isEmpty(text)) return "";
        // Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
