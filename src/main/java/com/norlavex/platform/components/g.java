package com.norlavex.platform.components;

import android.util.Log;

/**
 * The SDK's log.
 */
public class g {

    public static void a(String message) {
        Log.d("AGP", message);
    }
}
