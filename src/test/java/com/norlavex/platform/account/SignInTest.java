/*
 * Drives the sign-in activity through its routes: guest, account and password, Google, WeChat,
 * choosing a saved player, going back and cancelling, and a session that has ended. Most tests
 * accept the rules and then launch. The first two instead call login on the proxy and walk through
 * the rules activity it opens. Outcomes are read from the callbacks() text, from the proxy token
 * and from the page ordinal that getAction returns.
 */
package com.norlavex.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.game.ssss.zwwx.GameTestCase;
import com.ixtetra.sdk.SDKFactory;
import com.norlavex.agp.R;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.support.base.Action;

import org.junit.Test;

public class SignInTest extends GameTestCase {

    @Test
    public void theFirstLoginAcceptsTheRulesThenLogsInAsGuest() {
        launch();
        SDKFactory.getProxy().login("");
        open(AGPSignInActivity.class);
        // Calling login("") opens the sign-in activity, which opens the rules activity; accepting
        // returns to sign-in.
        AGPCheckRulesActivity rules = open(AGPCheckRulesActivity.class);
        click(rules, R.id.btn_rules_accept);
        AGPSignInActivity signIn = open(AGPSignInActivity.class);
        // the guest word shows over the button, not under it
        assertTrue(shown(signIn, R.id.tv_signin_guest));
        // A button with raised elevation is drawn above sibling views whatever their order, so a Z
        // of 0 keeps tv_signin_guest visible.
        assertEquals(0f, signIn.findViewById(R.id.btn_signin_confirm).getZ(), 0f);
        click(signIn, R.id.btn_signin_confirm);
        assertTrue(signIn.isFinishing());
        returnToGame(signIn);
        assertTrue(callbacks().contains("loginCallBack LoginSuccess"));
        String token = SDKFactory.getProxy().getToken();
        // The nickname comes from guestLogin, which uses "Guest" plus the uid. For example, uid
        // 10001 gives "Guest10001". The token joins fields as name@value pairs separated by &.
        assertTrue(token, token.matches("uid@\\d+&token@\\w+&appid@10021&accountType@0&nickName@Guest\\d+&code@0"));
    }

    @Test
    public void leavingTheRulesCancelsTheLogin() {
        launch();
        SDKFactory.getProxy().login("");
        open(AGPSignInActivity.class);
        AGPCheckRulesActivity rules = open(AGPCheckRulesActivity.class);
        // Leaving the rules activity with the back key reports LoginCancel instead of going on to
        // sign in.
        rules.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(callbacks().contains("loginCallBack LoginCancel"));
    }

    @Test
    public void anAccountLogsInWithItsPasswordAndSpacesInTheNameAreDropped() {
        rulesAccepted();
        launch();
        register("bob@mail.com", "right1");
        AGPSignInActivity signIn = signIn();
        click(signIn, R.id.btn_signin_channel);
        accountLogin(signIn, "bob@mail.com", "wrong");
        // This is AGPNativeHelper's AUTHENTICATION_FAIL answer. The page stays on
        // PAGE_SIGN_IN_EGLS and the activity is not finishing, so the player can try again.
        assertEquals("The account or password is wrong", toast());
        assertEquals(Action.Client.PAGE_SIGN_IN_EGLS.ordinal(), signIn.getAction());
        assertFalse(signIn.isFinishing());

        accountLogin(signIn, "bob @mail. com", "right1");
        returnToGame(signIn);
        assertTrue(SDKFactory.getProxy().getToken().endsWith("&accountType@1&nickName@&code@0"));
    }

    @Test
    public void anEmptyAccountOrPasswordIsRefused() {
        rulesAccepted();
        launch();
        AGPSignInActivity signIn = signIn();
        click(signIn, R.id.btn_signin_channel);
        // The account is checked before the password, so two presses give two different toasts.
        click(signIn, R.id.btn_signin_confirm);
        assertEquals("Please enter your account", toast());
        type(signIn, R.id.et_signin_input1, "bob@mail.com");
        click(signIn, R.id.btn_signin_confirm);
        assertEquals("Please enter your password", toast());
    }

    @Test
    public void googleSignsInWhereItIsOfferedAndFacebookIsHiddenWhereNot() {
        rulesAccepted();
        // The setting must precede launch to take effect. Facebook is then hidden while Google is
        // still offered.
        setting("EGLS_LOGIN_FACEBOOK", false);
        launch();
        AGPSignInActivity signIn = signIn();
        assertFalse(shown(signIn, R.id.btn_signin_facebook));
        assertTrue(shown(signIn, R.id.btn_signin_google));
        click(signIn, R.id.btn_signin_google);
        returnToGame(signIn);
        // channelLogin names type "2" "Google" and appends the uid, so the nickname is "Google"
        // followed by digits and accountType is 2.
        assertTrue(SDKFactory.getProxy().getToken().matches(".*&accountType@2&nickName@Google\\d+&code@0"));
    }

    @Test
    public void weChatSignsInOnTheCnPage() {
        rulesAccepted();
        setting("EGLS_PUBLISHMENT", "CN");
        launch();
        AGPSignInActivity signIn = signIn();
        // The CN page drops Google. WeChat is type "4" in channelLogin, giving accountType@4 and a
        // "WeChat" nickname.
        assertFalse(shown(signIn, R.id.btn_signin_google));
        click(signIn, R.id.ib_signin_wechat);
        returnToGame(signIn);
        assertTrue(SDKFactory.getProxy().getToken().matches(".*&accountType@4&nickName@WeChat\\d+&code@0"));
    }

    @Test
    public void theSavedPlayerShowsMaskedAndAnotherSavedPlayerCanBeChosen() {
        rulesAccepted();
        launch();
        // Two saved players are set up: a guest session first, then carol, signed in through the
        // account page's add button.
        loginAsGuest();
        register("carol@mail.com", "pw1");
        AGPSignInActivity signIn = signIn();
        click(signIn, R.id.btn_signin_channel);
        click(signIn, R.id.ib_signin_egls);
        click(signIn, R.id.btn_signin_add);
        accountLogin(signIn, "carol@mail.com", "pw1");
        returnToGame(signIn);

        // the player-info page of the last player, then the list of both
        signIn = signIn();
        assertEquals(Action.Client.PAGE_SIGN_IN_PLAYER_INFO.ordinal(), signIn.getAction());
        assertEquals("ca****@mail.com", text(signIn, R.id.tv_signin_nickname));
        assertEquals(R.drawable.kr_75, shadowOf(((ImageView) signIn.findViewById(R.id.iv_signin_head)).getDrawable()).getCreatedFromResId());
        click(signIn, R.id.btn_signin_channel);
        click(signIn, R.id.ib_signin_egls);
        ListView list = signIn.findViewById(R.id.lv_signin_list);
        // Both saved players are listed. Item 1 is the earlier guest, as the Guest token after
        // clicking it shows. idle() lets that sign-in's answer arrive before returning to the
        // game.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        idle();
        returnToGame(signIn);
        assertTrue(SDKFactory.getProxy().getToken().matches(".*&accountType@0&nickName@Guest\\d+&code@0"));
    }

    @Test
    public void theCrossGoesBackAPageAndCancelsAtTheFirst() {
        rulesAccepted();
        launch();
        AGPSignInActivity signIn = signIn();
        click(signIn, R.id.btn_signin_register);
        assertTrue(shown(signIn, R.id.et_signin_input2));
        // On the register page, the back key returns to PAGE_SIGN_IN_BASE and hides the second
        // input. The cross on the base page then finishes the activity and reports LoginCancel.
        signIn.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Action.Client.PAGE_SIGN_IN_BASE.ordinal(), signIn.getAction());
        assertFalse(shown(signIn, R.id.et_signin_input2));
        click(signIn, R.id.ib_signin_close);
        assertTrue(signIn.isFinishing());
        assertTrue(callbacks().contains("loginCallBack LoginCancel"));
    }

    @Test
    public void anEndedSessionFailsTheToken() {
        rulesAccepted();
        launch();
        AGPSignInActivity signIn = signIn();
        signIn.findViewById(R.id.btn_signin_confirm).performClick();
        // logout clears the session and token between the click and idle(). Once the looper runs,
        // the login is reported as LoginFail rather than success.
        AGPNativeHelper.logout();
        idle();
        assertTrue(callbacks().contains("loginCallBack LoginFail"));
    }
}
