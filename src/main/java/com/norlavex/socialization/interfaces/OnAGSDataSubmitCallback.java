package com.norlavex.socialization.interfaces;

import android.content.ContentValues;

public interface OnAGSDataSubmitCallback {
    /**
     * state is an Action.Client HTTP_REQUEST_* ordinal; values may carry "eglsOrderId".
     */
    void onDataSubmit(int state, ContentValues values);
}
