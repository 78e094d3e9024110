/*
 * Login callbacks: token failure after the account query, login result, or cancel.
 */
package com.norlavex.platform.interfaces;

public interface AGPLoginProcessListener {
    void onTokenFailure();

    void onLoginProcess(int action, String token, String uid, String accountType, String nickName);

    void onLoginCancel();
}
