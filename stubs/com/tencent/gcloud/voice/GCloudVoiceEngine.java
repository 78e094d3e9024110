/*
 * STAND-IN for the GCloud voice SDK, whose engine and native library can't be had: init logs that
 * the engine started.
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    public int init(Context context, Activity activity) {
        Log.i("GCloudVoiceEngine", "init for " + activity.getClass().getName());
        return 0;
    }
}
