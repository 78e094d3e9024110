/*
 * Shows the service rules before the first login, with the privacy text only for the KR
 * publishment. Accepting saves the choice, reopens the sign-in from the game activity and closes
 * this page; back tells the login listener the login was cancelled.
 */
package com.norlavex.platform.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.norlavex.platform.components.AGPLoginSettings;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.components.AGPSession;
import com.norlavex.support.components.EglsBase;

/**
 * The rules page before the first login: accept opens the sign-in again, back cancels the login.
 */
public class AGPCheckRulesActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norlavex.agp.R.layout.egls_agp_checkrules_layout);
        if (EglsBase.isKRPublishment()) {
            findViewById(com.norlavex.agp.R.id.tv_rules_privacy).setVisibility(View.VISIBLE);
        }
        findViewById(com.norlavex.agp.R.id.btn_rules_accept).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the accept button is wired, so any click means acceptance; privacy counts as
        // accepted for KR, otherwise it keeps the earlier saved value.
        AGPLoginSettings.acceptRules(this, true, EglsBase.isKRPublishment() || AGPLoginSettings.isPrivacyAccepted);
        AGPManager.eglsLogin();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 acts on the first press only, so holding back cancels once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (AGPSession.getInstance().getLoginListener() != null) AGPSession.getInstance().getLoginListener().onLoginCancel();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
