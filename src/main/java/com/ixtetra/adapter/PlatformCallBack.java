package com.ixtetra.adapter;

/**
 * 游戏的回调: results go back to the game as ErrorCode ordinals.
 */
public interface PlatformCallBack {
    enum ErrorCode {
        InitSuccess, InitFail, LoginSuccess, LoginFail, LoginCancel, LogoutFinish, PaySuccess, PayFail, PayCancel,
        PickHeadFinish
    }

    void initSDKCallBack(int code, String msg);

    void loginCallBack(int code, String msg);

    void logoutCallBack(int code, String msg);

    void payCallBack(int code, String msg);

    void PickHeadCallback(int code, String msg);
}
