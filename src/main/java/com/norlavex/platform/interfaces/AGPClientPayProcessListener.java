/*
 * Callbacks ending a client payment: finished with order id, error, or cancel.
 */
package com.norlavex.platform.interfaces;

public interface AGPClientPayProcessListener {
    void onClientPayFinish(String eglsOrderId);

    void onClientPayError();

    void onClientPayCancel();
}
