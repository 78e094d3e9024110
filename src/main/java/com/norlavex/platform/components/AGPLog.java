/*
 * Writes the SDK's debug messages to logcat under the tag AGP.
 */
package com.norlavex.platform.components;

import android.util.Log;

/**
 * The SDK's log.
 */
public class AGPLog {

    public static void debug(String message) {
        Log.d("AGP", message);
    }
}
