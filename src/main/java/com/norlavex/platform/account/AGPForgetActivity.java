/*
 * Resets a password in two steps: the get-code button asks for a code to be sent to the account,
 * and the confirm button sends account, new password and code. Both replies arrive through
 * AGPBaseActivity's receiver in handleResultFromPlatform; the progress dialog covers only the
 * reset request.
 */
package com.norlavex.platform.account;

import android.view.View;
import android.widget.EditText;

import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.support.base.Action;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

/**
 * 忘记密码: a code sent to the account's mail or phone resets its password.
 */
public class AGPForgetActivity extends AGPBaseActivity implements View.OnClickListener {
    private EditText etAccount;
    private EditText etCode;
    private EditText etPassword;
    private View btnGetCode;
    private View btnConfirm;

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        setContentView(com.norlavex.agp.R.layout.egls_agp_forget_layout);
        etAccount = (EditText) findViewById(com.norlavex.agp.R.id.et_forget_account);
        etCode = (EditText) findViewById(com.norlavex.agp.R.id.et_forget_code);
        etPassword = (EditText) findViewById(com.norlavex.agp.R.id.et_forget_password);
        btnGetCode = findViewById(com.norlavex.agp.R.id.btn_forget_getcode);
        btnGetCode.setOnClickListener(this);
        btnConfirm = findViewById(com.norlavex.agp.R.id.btn_forget_confirm);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected void changeUI(View v) {
    }

    @Override
    public void onClick(View v) {
        String account = etAccount.getText().toString();
        // Checked for both buttons: an account such as "abc", neither mail nor phone, gets tip 74
        // and no request is sent.
        if (!FormatUtil.isEmail(account) && !FormatUtil.isPhoneNumber(account)) {
            LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_74));
        } else if (v.equals(btnGetCode)) {
            // The code request needs only the account, so the code and password checks are
            // skipped.
            AGPNativeHelper.requestEglsResetVerify(account);
        } else if (etCode.getText().length() == 0) {
            LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_11));
        } else if (etPassword.getText().length() == 0) {
            LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_2));
        } else {
            showProgress();
            AGPNativeHelper.requestEglsResetPassword(account, etPassword.getText().toString(), etCode.getText().toString());
        }
    }

    @Override
    protected void handleResultFromPlatform(int action, int request, int response, String result) {
        if (request == Action.Request.SEND_RESET_AUTH_CODE.ordinal()) {
            // Shows the returned message whatever the response, since sending the code changes no
            // screen state.
            LogUtil.toast(this, result);
        } else if (request == Action.Request.RESET_PASSWORD.ordinal()) {
            hideProgress();
            if (response == Action.Response.SUCCESS.ordinal()) {
                LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_forget_done));
                finish();
            } else {
                // A wrong code clears the code field so a new one can be entered; the password is
                // kept.
                if (response == Action.Response.AUTH_CODE_WRONG.ordinal()) etCode.setText("");
                LogUtil.toast(this, result);
            }
        }
    }
}
