/*
 * Gives the platform module a base whose game-facing calls (login, pay, role events, token) do
 * nothing until a subclass overrides them. SDKFactory sets platformCallBackWrapper before
 * onCreate, and onCreate loads PlatformConfig.xml after SDKBase's own setup.
 */
package com.ixtetra.adapter;

import android.app.Activity;
import android.os.Bundle;

import com.ixtetra.sdk.SDKBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台模块的基类: the game's calls, as empty hooks for the platform module to override.
 */
public class ProxyBase extends SDKBase {
    /**
     * Set by SDKFactory.init to the game activity; null until then.
     */
    public PlatformCallBack platformCallBackWrapper = null;
    protected List<String> mTokens = new ArrayList<>();

    @Override
    public void onCreate(Activity mActivity, Bundle savedInstanceState) {
        super.onCreate(mActivity, savedInstanceState);
        initResource("PlatformConfig.xml");
    }

    public void login(String custom_params_) {
    }

    public void openUserCenter(String custom_params_) {
    }

    public void logout(String custom_params_) {
    }

    public void switchAccount(String custom_params_) {
    }

    public void exit(String custom_params_) {
    }

    public void pay(String pay_info_) {
    }

    public void playerLogin(String role_info_) {
    }

    public void playerLogout(String role_info_) {
    }

    public void playerCreated(String role_info_) {
    }

    public void playerLevelup(String role_info_) {
    }

    public String getToken() {
        // No token unless a subclass overrides this.
        return null;
    }
}
