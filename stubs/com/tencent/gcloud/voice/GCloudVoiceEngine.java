/*
 * STAND-IN for the GCloud voice SDK, whose engine and native library can't be had: init keeps the
 * context and logs that the engine started.
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();
    private Context context = null;

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    public int init(Context context, Activity activity) {
        this.context = context;
        Log.i("GCloudVoiceEngine", "init for " + activity.getClass().getName());
        return 0;
    }
}
