package com.norlavex.platform.account;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

/**
 * 用户服务协议: the agreement text; "isHideRootBG" leaves the page without its own background.
 */
public class AGPAgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norlavex.agp.R.layout.egls_agp_agreement_layout);
        if (getIntent().getBooleanExtra("isHideRootBG", false)) {
            findViewById(com.norlavex.agp.R.id.sv_agreement_root).setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
