/*
 * Runs the account flows through real screens: mail registration and password reset by code,
 * unknown accounts, the agreement page, logout and switch account after a guest login, the exit
 * dialog, and role reports. Verify codes are read from the AGPNativeHelper log, and the game's
 * callbacks from the "zwwxgame" log.
 */
package com.norlavex.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import com.game.ssss.zwwx.GameTestCase;
import com.ixtetra.sdk.SDKFactory;
import com.norlavex.agp.R;
import com.norlavex.platform.natives.AGPNativeHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

public class AccountTest extends GameTestCase {

    @Test
    public void aForgottenPasswordIsResetByMailCodeAndTheNewOneLogsIn() {
        rulesAccepted();
        launch();
        register("fay@mail.com", "old1");
        AGPSignInActivity signIn = signIn();
        AGPForgetActivity forget = forget(signIn);
        type(forget, R.id.et_forget_account, "fay@mail.com");
        click(forget, R.id.btn_forget_getcode);
        // A code of "x" cannot match, so the reset is refused below.
        type(forget, R.id.et_forget_code, "x");
        type(forget, R.id.et_forget_password, "new1");
        click(forget, R.id.btn_forget_confirm);
        assertEquals("The verify code is wrong", toast());
        // A wrong code empties the code field, so the right one is typed anew.
        assertEquals("", text(forget, R.id.et_forget_code));
        // verifyCode keeps the last matching log line, so this is the reset code, logged after the
        // registration code.
        type(forget, R.id.et_forget_code, verifyCode("fay@mail.com"));
        click(forget, R.id.btn_forget_confirm);
        // The reset closes only the forget screen; the sign-in beneath stays open for the login.
        assertTrue(forget.isFinishing());

        // The new password, not old1, logs in on the same sign-in screen.
        accountLogin(signIn, "fay@mail.com", "new1");
        returnToGame(signIn);
        assertTrue(callbacks().contains("loginCallBack LoginSuccess"));
    }

    @Test
    public void anUnknownAccountGetsNoResetCode() {
        rulesAccepted();
        launch();
        AGPForgetActivity forget = forget(signIn());
        type(forget, R.id.et_forget_account, "nobody@mail.com");
        click(forget, R.id.btn_forget_getcode);
        // A well-formed mail with no account gets this answer from the passport.
        assertEquals("No such account", toast());
        type(forget, R.id.et_forget_account, "nobody");
        // "nobody" is neither a mail nor a phone number, so it is refused before any request.
        click(forget, R.id.btn_forget_getcode);
        assertEquals("Please enter a valid phone number or email", toast());
    }

    /**
     * The forget button is clicked after the channel button; the forget screen is then expected as
     * the next started activity.
     */
    private static AGPForgetActivity forget(AGPSignInActivity signIn) {
        click(signIn, R.id.btn_signin_channel);
        click(signIn, R.id.btn_signin_forget);
        return open(AGPForgetActivity.class);
    }

    @Test
    public void theAgreementOpensWithoutItsBackground() {
        rulesAccepted();
        launch();
        AGPSignInActivity signIn = signIn();
        click(signIn, R.id.btn_signin_register);
        // The agreement link is clicked after the register button.
        click(signIn, R.id.tv_signin_agreement2);
        AGPAgreementActivity agreement = open(AGPAgreementActivity.class);
        ColorDrawable background = (ColorDrawable) agreement.findViewById(R.id.sv_agreement_root).getBackground();
        // Color 0 means fully transparent, that is no visible background.
        assertEquals(0, background.getColor());
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheSignInToSwitch() {
        rulesAccepted();
        launch();
        loginAsGuest();
        // Logout must report to the game, end the native login, and start a sign-in marked
        // isSwitchAccount.
        SDKFactory.getProxy().logout("");
        assertTrue(callbacks().contains("logoutCallBack LogoutFinish"));
        assertFalse(AGPNativeHelper.isLogin());
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isSwitchAccount", false));
    }

    @Test
    public void switchAccountOpensTheSignInOnTheSavedPlayer() {
        rulesAccepted();
        launch();
        loginAsGuest();
        SDKFactory.getProxy().switchAccount("");
        assertTrue(callbacks().contains("logoutCallBack LogoutFinish"));
        AGPSignInActivity signIn = open(AGPSignInActivity.class);
        assertTrue(signIn.getIntent().getBooleanExtra("isSwitchAccount", false));
        // The sign-in shows the saved guest player, whose nickname starts with "Guest".
        assertTrue(text(signIn, R.id.tv_signin_nickname).startsWith("Guest"));
    }

    @Test
    public void exitAsksFirstAndOnlyAYesEndsTheGame() {
        launch();
        // Back first only opens the exit dialog; its negative button must leave the process alive.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // exit from the game opens the same kind of dialog, and its positive button kills the
        // process.
        SDKFactory.getProxy().exit("");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void roleReportsEnterTheGame() {
        rulesAccepted();
        launch();
        loginAsGuest();
        String role = "{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"3\",\"roleVipLevel\":\"1\"}";
        SDKFactory.getProxy().playerCreated(role);
        SDKFactory.getProxy().playerLogin(role);
        // Only roleLevel holds "3", so the replace turns level 3 into 4 and leaves roleVipLevel
        // "1".
        SDKFactory.getProxy().playerLevelup(role.replace("\"3\"", "\"4\""));
        boolean entered = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AGPNativeHelper")) {
            // |= keeps entered true once any log line reports entering the game for the logged-in
            // uid.
            entered |= item.msg.startsWith("enter game: uid " + AGPNativeHelper.getLoginUid());
        }
        assertTrue(entered);
    }

    @Test(expected = NumberFormatException.class)
    public void aRoleWithoutVipLevelIsRefused() {
        launch();
        // The role holds only roleId; the test expects playerLogin to throw NumberFormatException
        // for it.
        SDKFactory.getProxy().playerLogin("{\"roleId\":\"r1\"}");
    }
}
