/*
 * Checks sign-up on the sign-in activity's register page by mail and by phone, the refusals when a
 * field is missing or wrong, and a refused code request. Each test accepts the rules and launches
 * before reaching the page, then asks for a code, reads it back with verifyCode, fills the three
 * inputs and confirms. The toasts it checks carry the messages that AGPNativeHelper answers with,
 * and success is checked through the token from SDKFactory's proxy.
 */
package com.norlavex.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.game.ssss.zwwx.GameTestCase;
import com.ixtetra.sdk.SDKFactory;
import com.norlavex.agp.R;

import org.junit.Test;

public class RegisterTest extends GameTestCase {

    /**
     * The order matters: the rules are accepted before launch, and the register button is clicked
     * on the sign-in activity that comes up. The same activity is returned, now showing the
     * register page.
     */
    private AGPSignInActivity registerPage() {
        rulesAccepted();
        launch();
        AGPSignInActivity signIn = signIn();
        click(signIn, R.id.btn_signin_register);
        return signIn;
    }

    @Test
    public void aMailRegistersWithTheMailedCodeAndLogsIn() {
        AGPSignInActivity signIn = registerPage();
        type(signIn, R.id.et_signin_input1, "ann@mail.com");
        click(signIn, R.id.asmstv_signin_getverifycode);
        // The text is AGPNativeHelper.sendCode's success message, which is "The verify code is
        // sent to " followed by the account.
        assertEquals("The verify code is sent to ann@mail.com", toast());
        // After a send that succeeds, the button shows a countdown instead of its label, for
        // example "Resend in 42 s".
        assertTrue(text(signIn, R.id.asmstv_signin_getverifycode).matches("Resend in \\d+ s"));
        type(signIn, R.id.et_signin_input2, verifyCode("ann@mail.com"));
        type(signIn, R.id.et_signin_input3, "pw1234");
        click(signIn, R.id.btn_signin_confirm);
        returnToGame(signIn);
        // Registered accounts get an empty nickName from newAccount, so the token ends in
        // "nickName@" with nothing after it.
        assertTrue(SDKFactory.getProxy().getToken().endsWith("&accountType@1&nickName@&code@0"));
    }

    @Test
    public void aPhoneRegistersOnTheCnPage() {
        // The setting is made before launch so the CN variant of the page is built. There the
        // account page is reached through ib_signin_egls.
        setting("EGLS_PUBLISHMENT", "CN");
        rulesAccepted();
        launch();
        AGPSignInActivity signIn = signIn();
        click(signIn, R.id.ib_signin_egls);
        click(signIn, R.id.btn_signin_register);
        type(signIn, R.id.et_signin_input1, "13812345678");
        assertEquals(R.drawable.kr_117_1, shadowOf(((ImageView) signIn.findViewById(R.id.iv_signin_input1)).getDrawable()).getCreatedFromResId());
        click(signIn, R.id.asmstv_signin_getverifycode);
        type(signIn, R.id.et_signin_input2, verifyCode("13812345678"));
        type(signIn, R.id.et_signin_input3, "pw1234");
        click(signIn, R.id.btn_signin_confirm);
        returnToGame(signIn);
        assertTrue(SDKFactory.getProxy().getToken().endsWith("&accountType@1&nickName@&code@0"));
        // The phone number is shown masked, keeping the first three and last four digits:
        // "13812345678" becomes "138****5678".
        assertEquals("138****5678", text(signIn(), R.id.tv_signin_nickname));
    }

    @Test
    public void eachMissingOrWrongFieldIsRefusedInTurn() {
        AGPSignInActivity signIn = registerPage();
        // The refusals come in a fixed order: empty mail, invalid mail, empty code, empty
        // password, terms unchecked, and only then the wrong code checked by AGPNativeHelper.
        click(signIn, R.id.btn_signin_confirm);
        assertEquals("Please enter your email", toast());
        type(signIn, R.id.et_signin_input1, "13812345678");
        click(signIn, R.id.btn_signin_confirm);
        assertEquals("Please enter a valid email", toast());
        type(signIn, R.id.et_signin_input1, "dan@mail.com");
        click(signIn, R.id.btn_signin_confirm);
        assertEquals("Please enter the verify code", toast());
        click(signIn, R.id.asmstv_signin_getverifycode);
        String code = verifyCode("dan@mail.com");
        // Adding 1 modulo 1000000 always gives a different number. For example, "999999" gives
        // "0", and "000123" gives "124". Neither matches the stored six-digit string, because
        // isCodeRight compares the strings exactly.
        String wrong = String.valueOf((Integer.parseInt(code) + 1) % 1000000);
        type(signIn, R.id.et_signin_input2, wrong);
        click(signIn, R.id.btn_signin_confirm);
        // A wrong code is not caught here: the empty password is refused first, which shows the
        // client checks run before any request is sent.
        assertEquals("Please enter your password", toast());
        type(signIn, R.id.et_signin_input3, "pw1234");
        // This click unchecks the terms box, since the terms toast follows; the click further down
        // checks it again.
        click(signIn, R.id.ib_signin_check);
        click(signIn, R.id.btn_signin_confirm);
        assertEquals("Please agree to the Terms of Service", toast());
        click(signIn, R.id.ib_signin_check);
        click(signIn, R.id.btn_signin_confirm);
        assertEquals("The verify code is wrong", toast());
        // After AUTH_CODE_WRONG, the code field is cleared and the password is kept.
        assertEquals("", text(signIn, R.id.et_signin_input2));
        assertEquals("pw1234", text(signIn, R.id.et_signin_input3));
    }

    @Test
    public void aRefusedCodeSendFreesTheButton() {
        AGPSignInActivity signIn = registerPage();
        // The account is created first, so sendCode with isRegister true finds it and answers
        // FAIL.
        register("eve@mail.com", "pw");
        type(signIn, R.id.et_signin_input1, "eve@mail.com");
        click(signIn, R.id.asmstv_signin_getverifycode);
        assertEquals("This account is already registered", toast());
        // A refused send must not start the countdown: the label returns to "Get code" and the
        // button stays clickable.
        assertEquals("Get code", text(signIn, R.id.asmstv_signin_getverifycode));
        assertTrue(signIn.findViewById(R.id.asmstv_signin_getverifycode).isClickable());
    }
}
