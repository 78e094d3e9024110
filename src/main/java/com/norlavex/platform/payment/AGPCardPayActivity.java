/*
 * Pays with a prepaid card: the card type and order come from intent extras, and on submit the
 * card number and password go to the passport with progress shown. Only answers to the CARD
 * request are handled. Each of them hides the progress and toasts the server's text. A success
 * also tells the game's pay listener and closes the screen with the matching finish code; a
 * failure leaves the screen open for another try.
 */
package com.norlavex.platform.payment;

import android.view.View;
import android.widget.EditText;

import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.AGPSession;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.support.base.Action;
import com.norlavex.support.utils.LogUtil;

/**
 * 充值卡支付: number and password of the card that "clientAction" names (MOBILE_PAY, UNICOM_PAY,
 * TELECOM_PAY or J_CARD_PAY). A paid order sets the matching *_FINISH result.
 */
public class AGPCardPayActivity extends AGPBaseActivity implements View.OnClickListener {
    private int clientAction;
    private String productId;
    private String amount;
    private String cpOrderInfo;
    private EditText etCardNumber;
    private EditText etCardPassword;

    @Override
    protected void initData() {
        // Without the extra the card is taken as MOBILE_PAY, so the result on success is
        // MOBILE_PAY_FINISH.
        clientAction = getIntent().getIntExtra("clientAction", Action.Client.MOBILE_PAY.ordinal());
        productId = getIntent().getStringExtra("productId");
        amount = getIntent().getStringExtra("amount");
        cpOrderInfo = getIntent().getStringExtra("cpOrderInfo");
    }

    @Override
    protected void initViews() {
        setContentView(com.norlavex.agp.R.layout.egls_agp_cardpay_layout);
        etCardNumber = (EditText) findViewById(com.norlavex.agp.R.id.et_card_number);
        etCardPassword = (EditText) findViewById(com.norlavex.agp.R.id.et_card_password);
        findViewById(com.norlavex.agp.R.id.btn_card_submit).setOnClickListener(this);
    }

    @Override
    protected void changeUI(View v) {
    }

    @Override
    public void onClick(View v) {
        // The progress shown here is hidden only when a CARD answer arrives; the inputs are sent
        // as typed, empty or not.
        showProgress();
        AGPNativeHelper.cardPay(clientAction, etCardNumber.getText().toString(), etCardPassword.getText().toString(),
                productId, amount, cpOrderInfo);
    }

    @Override
    protected void handleResultFromPlatform(int action, int request, int response, String result) {
        // Answers to other requests leave the progress and the screen untouched.
        if (request != Action.Request.CARD.ordinal()) return;
        hideProgress();
        LogUtil.toast(this, result);
        // Worked code: J_CARD_PAY is ordinal 15, so a paid card order returns 16,
        // J_CARD_PAY_FINISH; MOBILE_PAY 9 returns 10.
        if (response == Action.Response.SUCCESS.ordinal()) {
            if (AGPSession.getInstance().getPayListener() != null) AGPSession.getInstance().getPayListener().onClientPayFinish(AGPNativeHelper.getPayResult());
            // Each *_PAY is followed by its *_FINISH in Action.Client.
            setResult(clientAction + 1);
            finish();
        }
    }
}
