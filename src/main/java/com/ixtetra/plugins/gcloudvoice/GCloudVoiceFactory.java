/*
 * Loads settings from the GCloudVoiceConfig.xml asset, then loads the GCloudVoice native library
 * and initializes the GCloudVoiceEngine singleton with the application context and activity, all
 * during onCreate.
 */
package com.ixtetra.plugins.gcloudvoice;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.ixtetra.sdk.SDKBase;

/**
 * 语音
 */
public class GCloudVoiceFactory extends SDKBase {
    @Override
    public void onCreate(Activity mActivity, Bundle savedInstanceState) {
        super.onCreate(mActivity, savedInstanceState);
        debug("onCreate");

        initResource("GCloudVoiceConfig.xml");

        // A library load failure is only logged. Execution still continues to the engine init call
        // below.
        try{
            System.loadLibrary("GCloudVoice");
        } catch( UnsatisfiedLinkError e ) {
            error("libGCloudVoice.so load fail." +  e.getMessage());
        };
        GCloudVoiceEngine.getInstance().init(mActivity.getApplicationContext(), mActivity);
    }
}
