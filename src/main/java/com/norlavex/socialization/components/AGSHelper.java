package com.norlavex.socialization.components;

import com.norlavex.socialization.interfaces.OnAGSDataSubmitCallback;

/**
 * Hands the store helpers' results to the pay screen that set the callback.
 */
public class AGSHelper {
    private static final AGSHelper instance = new AGSHelper();
    public static OnAGSDataSubmitCallback onAGSDataSubmitCallback = null;

    public static AGSHelper getInstance() {
        return instance;
    }

    public void setOnAGSDataSubmitCallback(OnAGSDataSubmitCallback callback) {
        onAGSDataSubmitCallback = callback;
    }
}
