package com.norlavex.platform.account;

import static org.junit.Assert.assertTrue;

import com.game.ssss.zwwx.GameTestCase;
import com.ixtetra.sdk.SDKFactory;
import com.norlavex.agp.R;

import org.junit.Test;

public class SignInTest extends GameTestCase {

    @Test
    public void theFirstLoginAcceptsTheRulesThenLogsInAsGuest() {
        launch();
        SDKFactory.getProxy().login("");
        open(AGPSignInActivity.class);
        AGPCheckRulesActivity rules = open(AGPCheckRulesActivity.class);
        click(rules, R.id.btn_rules_accept);
        AGPSignInActivity signIn = open(AGPSignInActivity.class);
        click(signIn, R.id.btn_signin_confirm);
        assertTrue(signIn.isFinishing());
        returnToGame(signIn);
        assertTrue(callbacks().contains("loginCallBack LoginSuccess"));
        String token = SDKFactory.getProxy().getToken();
        assertTrue(token, token.matches("uid@\\d+&token@\\w+&appid@10021&accountType@0&nickName@Guest\\d+&code@0"));
    }
}
