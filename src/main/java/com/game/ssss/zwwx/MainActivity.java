/*
 * STAND-IN for the game's activity: the engine that would call the modules is not rebuilt. It creates
 * the modules, hands them its hooks and logs each callback, the engine's receiving end.
 */
package com.game.ssss.zwwx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.ixtetra.adapter.PlatformCallBack;
import com.ixtetra.sdk.SDKFactory;

/**
 * Receives the modules' results through PlatformCallBack and forwards each lifecycle and input
 * hook to SDKFactory, which passes it on to every module.
 */
public class MainActivity extends Activity implements PlatformCallBack {
    private static final String TAG = "zwwxgame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands SDKFactory this activity twice, once as the host and once as the callback target,
        // so module results come back to the methods below.
        SDKFactory.init(this, this, savedInstanceState);
    }

    private void log(String callback, int code, String msg) {
        // The code must be an ErrorCode ordinal from 0 to 9; for example code 2 logs
        // "loginCallBack LoginSuccess msg". A value outside that range throws
        // ArrayIndexOutOfBoundsException.
        Log.i(TAG, callback + " " + ErrorCode.values()[code] + " " + msg);
    }

    @Override
    public void initSDKCallBack(int code, String msg) {
        log("initSDKCallBack", code, msg);
    }

    @Override
    public void loginCallBack(int code, String msg) {
        log("loginCallBack", code, msg);
    }

    @Override
    public void logoutCallBack(int code, String msg) {
        log("logoutCallBack", code, msg);
    }

    @Override
    public void payCallBack(int code, String msg) {
        log("payCallBack", code, msg);
    }

    @Override
    public void PickHeadCallback(int code, String msg) {
        log("PickHeadCallback", code, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKFactory.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKFactory.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKFactory.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKFactory.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKFactory.onPause();
    }

    @Override
    protected void onDestroy() {
        // Modules are torn down before super.onDestroy, while the activity is still fully alive
        // for them to use.
        SDKFactory.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The || short-circuits: when any module consumed the key, the activity's default key
        // handling is skipped.
        return SDKFactory.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Without super.onBackPressed the activity does not finish on back by itself; only the
        // modules react.
        SDKFactory.onBackPressed();
    }
}
