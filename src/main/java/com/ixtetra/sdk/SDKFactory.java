/*
 * Builds the three modules once in init and then fans each activity hook out to them in a fixed
 * order: platform proxy, custom head, voice. The proxy also gets the game's callback before any
 * module's onCreate runs. Until init runs the module array is empty, so every forwarding call does
 * nothing, and getProxy and getCustomHead return null.
 */
package com.ixtetra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ixtetra.adapter.PlatformCallBack;
import com.ixtetra.adapter.ProxyBase;
import com.ixtetra.platform.PlatformProxy;
import com.ixtetra.plugins.customhead.CustomHeadFactory;
import com.ixtetra.plugins.gcloudvoice.GCloudVoiceFactory;

/**
 * 模块工厂: creates the modules for the game's activity and hands them its hooks.
 */
public class SDKFactory {
    private static ProxyBase proxy = null;
    private static CustomHeadFactory customHead = null;
    private static SDKBase[] modules = new SDKBase[0];

    /**
     * The proxy comes first: CustomHeadFactory.onCreate reads it.
     */
    public static void init(Activity activity, PlatformCallBack callBack, Bundle savedInstanceState) {
        proxy = new PlatformProxy();
        // Set before onCreate so the proxy can report results from its very first call.
        proxy.platformCallBackWrapper = callBack;
        customHead = new CustomHeadFactory();
        modules = new SDKBase[]{proxy, customHead, new GCloudVoiceFactory()};
        for (SDKBase module : modules) {
            // onCreate runs in array order, so each later module can rely on the earlier ones
            // being created.
            module.onCreate(activity, savedInstanceState);
        }
    }

    public static ProxyBase getProxy() {
        return proxy;
    }

    public static CustomHeadFactory getCustomHead() {
        return customHead;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKBase module : modules) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (SDKBase module : modules) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void onNewIntent(Intent intent) {
        for (SDKBase module : modules) {
            module.onNewIntent(intent);
        }
    }

    public static void onResume() {
        for (SDKBase module : modules) {
            module.onResume();
        }
    }

    public static void onPause() {
        for (SDKBase module : modules) {
            module.onPause();
        }
    }

    public static void onDestroy() {
        for (SDKBase module : modules) {
            // Destroy also runs in array order, proxy first.
            module.onDestroy();
        }
    }

    public static void onBackPressed() {
        for (SDKBase module : modules) {
            module.onBackPressed();
        }
    }

    /**
     * True when a module consumed the key.
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        for (SDKBase module : modules) {
            // The non-short-circuit |= gives every module the key even after one has consumed it;
            // for example results false, true, false give true.
            consumed |= module.onKeyDown(keyCode, event);
        }
        return consumed;
    }
}
