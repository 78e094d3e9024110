/*
 * Base for the SDK screens: on create it records itself in AGPSession, runs initData, initViews
 * and changeUI(null) in that order, and only then registers for passport broadcasts. Each
 * broadcast reads the last request, response and message from AGPNativeHelper, tells the session
 * first and then the subclass.
 */
package com.norlavex.platform.components;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.norlavex.platform.natives.AGPNativeHelper;

/**
 * The SDK's screens: each passport answer goes to AGPSession, then to handleResultFromPlatform.
 */
public abstract class AGPBaseActivity extends Activity {

    private final BroadcastReceiver passportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "state" passes 0 as the action.
            int state = intent.getIntExtra("state", 0);
            int request = AGPNativeHelper.getPassportRequestAction();
            int response = AGPNativeHelper.getPassportResponse();
            AGPSession.getInstance().onPassportResult(request, response);
            handleResultFromPlatform(state, request, response, AGPNativeHelper.getPassportMessage());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AGPSession.getInstance().setActivity(this);
        initData();
        initViews();
        changeUI(null);
        // Registering last keeps results from reaching a subclass whose views are not yet built.
        registerReceiver(passportReceiver, new IntentFilter("com.norlavex.support.RECEIVER"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming takes the session's activity slot back, so the screen in front is the one the
        // session holds.
        AGPSession.getInstance().setActivity(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(passportReceiver);
        // Clears the slot only if no newer screen has already taken it.
        if (AGPSession.getInstance().getActivity() == this) AGPSession.getInstance().setActivity(null);
        super.onDestroy();
    }

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void changeUI(View v);

    protected abstract void handleResultFromPlatform(int action, int request, int response, String result);

    protected void showProgress() {
        AGPProgress.getInstance().show(this);
    }

    protected void hideProgress() {
        AGPProgress.getInstance().dismiss();
    }
}
