/*
 * Writes a message to the Android info log under tag AGPDebug.
 */
package com.norlavex.platform.utils;

import android.util.Log;

public class AGPDebugUtil {

    public static void printInfo(String message) {
        Log.i("AGPDebug", message);
    }
}
