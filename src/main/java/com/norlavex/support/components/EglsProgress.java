package com.norlavex.support.components;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待框: a spinner, or a bar that shows the progress.
 */
public class EglsProgress extends ProgressDialog {

    public EglsProgress(Context context) {
        super(context);
    }

    public void setVisibleProgress(boolean visible) {
        setProgressStyle(visible ? STYLE_HORIZONTAL : STYLE_SPINNER);
    }
}
