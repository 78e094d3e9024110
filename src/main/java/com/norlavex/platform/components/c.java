package com.norlavex.platform.components;

import android.app.Activity;

import com.norlavex.support.components.EglsProgress;

/**
 * The SDK's one progress dialog.
 */
public class c {
    private static final c INSTANCE = new c();
    private EglsProgress progress = null;

    public static c a() {
        return INSTANCE;
    }

    public void b(Activity activity) {
        c();
        progress = new EglsProgress(activity);
        progress.setCancelable(false);
        progress.show();
    }

    public void c() {
        if (progress != null && progress.isShowing()) progress.dismiss();
        progress = null;
    }
}
