/*
 * Returns a device id from ANDROID_ID, falling back to a random UUID kept in private preferences
 * so later calls return the same value.
 */
package com.norlavex.platform.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.norlavex.support.components.EglsBase;

import java.util.UUID;

/**
 * The device id.
 */
public class AGPDeviceUtil {

    /**
     * ANDROID_ID, or, where the device gives none, an id made once and kept.
     */
    public static String getDeviceId() {
        // Needs EglsBase.gameActivity, which AGPManager.initSDK sets.
        Context context = EglsBase.gameActivity;
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Covers both a null and an empty ANDROID_ID.
        if (TextUtils.isEmpty(id)) {
            SharedPreferences preferences = context.getSharedPreferences("egls_agp_device", Context.MODE_PRIVATE);
            id = preferences.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString("id", id).apply();
            }
        }
        return id;
    }
}
