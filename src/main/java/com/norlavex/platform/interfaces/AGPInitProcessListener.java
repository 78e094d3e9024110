package com.norlavex.platform.interfaces;

public interface AGPInitProcessListener {
    /**
     * action 0: the SDK is ready; any other value: it is not.
     */
    void onInitProcess(int action, String msg);
}
