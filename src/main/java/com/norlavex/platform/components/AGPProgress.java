/*
 * Keeps at most one progress dialog for the whole SDK in a shared instance; show closes any dialog
 * already up before opening a non-cancelable one, and dismiss may be called repeatedly or with
 * nothing shown.
 */
package com.norlavex.platform.components;

import android.app.Activity;

import com.norlavex.support.components.EglsProgress;

/**
 * The SDK's one progress dialog.
 */
public class AGPProgress {
    private static final AGPProgress INSTANCE = new AGPProgress();
    private EglsProgress progress = null;

    public static AGPProgress getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        dismiss();
        progress = new EglsProgress(activity);
        progress.setCancelable(false);
        progress.show();
    }

    public void dismiss() {
        if (progress != null && progress.isShowing()) progress.dismiss();
        progress = null;
    }
}
