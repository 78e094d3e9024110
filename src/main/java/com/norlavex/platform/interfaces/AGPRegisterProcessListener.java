package com.norlavex.platform.interfaces;

public interface AGPRegisterProcessListener {
    /**
     * response is an Action.Response ordinal; message is the server's text.
     */
    void onRegisterProcess(int response, String message);
}
