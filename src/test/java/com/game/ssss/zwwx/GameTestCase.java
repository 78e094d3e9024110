package com.game.ssss.zwwx;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixtetra.sdk.SDKFactory;
import com.norlavex.platform.account.AGPSignInActivity;
import com.norlavex.platform.components.AGPLoginSettings;
import com.norlavex.platform.natives.AGPNativeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the game as it starts: MainActivity, then the SDK's screens as they are opened.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    protected MainActivity game;

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A manifest setting, read at the SDK's start. */
    protected static void setting(String key, Object value) {
        Bundle metaData = shadowOf(app().getPackageManager())
                .getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData;
        if (value instanceof Boolean) metaData.putBoolean(key, (Boolean) value);
        else metaData.putString(key, (String) value);
    }

    /** The player accepted the rules earlier. */
    protected static void rulesAccepted() {
        AGPLoginSettings.acceptRules(app(), true, true);
    }

    /** Registers an account on the passport stand-in, as a mail code would. */
    protected static void register(String mail, String password) {
        AGPNativeHelper.requestEglsMailVerifyForRegister(mail);
        AGPNativeHelper.requestEglsMailRegister(mail, password, verifyCode(mail));
    }

    /** The game asks to log in: the sign-in opens. */
    protected static AGPSignInActivity signIn() {
        SDKFactory.getProxy().login("");
        return open(AGPSignInActivity.class);
    }

    /** Logs in as a guest from the sign-in's first page and hands the result to the game. */
    protected void loginAsGuest() {
        AGPSignInActivity signIn = signIn();
        click(signIn, com.norlavex.agp.R.id.btn_signin_confirm);
        returnToGame(signIn);
    }

    /** Fills the account page's account and password and confirms. */
    protected static void accountLogin(AGPSignInActivity signIn, String account, String password) {
        type(signIn, com.norlavex.agp.R.id.et_signin_input1, account);
        type(signIn, com.norlavex.agp.R.id.et_signin_input3, password);
        click(signIn, com.norlavex.agp.R.id.btn_signin_confirm);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Launches the game with the necessary permissions granted. */
    protected MainActivity launch() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
        screens.clear();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        return game;
    }

    /** Builds the activity that was started last. */
    protected static <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + ", but " + intent);
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Hands a finished screen's result to the game, as the host does. */
    protected void returnToGame(Activity screen) {
        shadowOf(game).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Runs what is posted, then destroys the screens that finished, as the host does. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> screen = it.next();
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
                it.remove();
            }
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The game's callbacks so far, a line each, such as "loginCallBack LoginSuccess ". */
    protected static String callbacks() {
        StringBuilder lines = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zwwxgame")) lines.append(item.msg).append('\n');
        return lines.toString();
    }

    /** The verify code the passport stand-in last wrote to the log for the account. */
    protected static String verifyCode(String account) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AGPNativeHelper")) {
            if (item.msg.startsWith("verify code for " + account + ": ")) code = item.msg.substring(item.msg.length() - 6);
        }
        return code;
    }

}
