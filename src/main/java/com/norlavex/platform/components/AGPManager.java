/*
 * Drives the SDK for the game through static state: initSDK stores the game activity, listener and
 * manifest settings that the later calls read, so it has to run first. Login and switch open
 * AGPSignInActivity for a result that onActivityResult turns into onLoginProcess; pay opens
 * AGPChannelPayActivity with values taken from the meta-data; exit asks through a dialog.
 * Listeners are kept in AGPSession, which initSDK and onDestroy both clear.
 */
package com.norlavex.platform.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.norlavex.platform.a.AGPPlayer;
import com.norlavex.platform.account.AGPSignInActivity;
import com.norlavex.platform.interfaces.AGPClientPayProcessListener;
import com.norlavex.platform.interfaces.AGPExitProcessListener;
import com.norlavex.platform.interfaces.AGPInitProcessListener;
import com.norlavex.platform.interfaces.AGPLoginProcessListener;
import com.norlavex.platform.interfaces.AGPRegisterProcessListener;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.platform.payment.AGPChannelPayActivity;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's entry for the game: start, login, pay and exit.
 */
public class AGPManager {
    private static final int REQUEST_PERMISSIONS = 1001;
    /**
     * Filled by addNecessaryPermission before initSDK checks it; the contains test keeps each
     * permission once.
     */
    private static final List<String> necessaryPermissions = new ArrayList<>();
    private static AGPInitProcessListener initListener = null;
    /**
     * Starts as an empty Bundle, so settings lookups return their defaults when the manifest has
     * no meta-data.
     */
    private static Bundle settings = new Bundle();

    public static void addNecessaryPermission(String permission) {
        if (!necessaryPermissions.contains(permission)) necessaryPermissions.add(permission);
    }

    /**
     * Reads the settings, then asks for the necessary permissions not yet granted. The SDK is
     * ready (onInitProcess 0) once all are granted.
     */
    public static void initSDK(Activity activity, String versionName, AGPInitProcessListener listener) {
        AGPLog.debug("initSDK: game version " + versionName);
        AGPSession.getInstance().clear();
        EglsBase.gameActivity = activity;
        initListener = listener;
        try {
            Bundle metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // With no meta-data the earlier settings stay in place, the empty Bundle on a first
            // call.
            if (metaData != null) settings = metaData;
        } catch (PackageManager.NameNotFoundException e) {
            AGPLog.debug("initSDK: no settings");
        }
        EglsBase.load(settings);
        AGPLoginSettings.load(activity, settings);
        List<String> missing = new ArrayList<>();
        for (String permission : necessaryPermissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (missing.isEmpty()) {
            // With nothing missing, including an empty list, the SDK is ready at once with code 0
            // and no request is made.
            listener.onInitProcess(0, "");
        } else {
            // The answer comes back through onRequestPermissionsResult under REQUEST_PERMISSIONS.
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Ignores other request codes and answers that arrive without an initSDK listener.
        if (requestCode != REQUEST_PERMISSIONS || initListener == null) return;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // The first denied permission ends the check with code 1 and that permission's
                // name; for example granted, denied, granted reports the second name.
                initListener.onInitProcess(1, permissions[i]);
                return;
            }
        }
        initListener.onInitProcess(0, "");
    }

    private static void startSignIn(boolean isSwitchAccount) {
        Intent intent = new Intent(EglsBase.gameActivity, AGPSignInActivity.class);
        intent.putExtra("isSwitchAccount", isSwitchAccount);
        // The request code is LOGIN_EGLS's ordinal, which onActivityResult matches to recognise
        // the sign-in's answer.
        EglsBase.gameActivity.startActivityForResult(intent, Action.Client.LOGIN_EGLS.ordinal());
    }

    public static void eglsLogin(int loginMode, AGPLoginProcessListener listener) {
        // loginMode is only logged; every mode opens the same sign-in.
        AGPLog.debug("eglsLogin: mode " + loginMode);
        AGPSession.getInstance().setLoginListener(listener);
        startSignIn(false);
    }

    /**
     * Opens the sign-in again, as the rules page does once they are accepted.
     */
    public static void eglsLogin() {
        // Keeps whatever login listener the session already holds, so the rules page does not
        // replace the game's.
        startSignIn(false);
    }

    public static void setRegisterListener(AGPRegisterProcessListener listener) {
        AGPSession.getInstance().setRegisterListener(listener);
    }

    /**
     * Ends the session and opens the sign-in to choose another account.
     */
    public static void eglsSwitch() {
        // The session ends before the sign-in opens, with isSwitchAccount true.
        AGPNativeHelper.logout();
        startSignIn(true);
    }

    public static void eglsExit(final AGPExitProcessListener listener) {
        Activity activity = EglsBase.gameActivity;
        // The listener hears true for OK and false for cancel.
        new AlertDialog.Builder(activity)
                .setMessage(com.norlavex.agp.R.string.egls_agp_exit_tip)
                .setPositiveButton(com.norlavex.agp.R.string.egls_agp_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExitProcess(true);
                    }
                })
                .setNegativeButton(com.norlavex.agp.R.string.egls_agp_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExitProcess(false);
                    }
                })
                .show();
    }

    public static void eglsPay(String price, String productCode, String productName, String callbackInfo,
                               String payPoint, AGPClientPayProcessListener listener) {
        AGPSession.getInstance().setPayListener(listener);
        Intent intent = new Intent(EglsBase.gameActivity, AGPChannelPayActivity.class);
        // The price stays a string; values go under the pay screen's own keys, such as cpOrderInfo
        // for callbackInfo and flag for payPoint.
        intent.putExtra("amount", price);
        intent.putExtra("productId", productCode);
        intent.putExtra("productName", productName);
        intent.putExtra("cpOrderInfo", callbackInfo);
        intent.putExtra("flag", payPoint);
        // Unit, sandbox and product mode come from the manifest meta-data, defaulting to empty and
        // false.
        intent.putExtra("payUnit", settings.getString("EGLS_PAY_UNIT", ""));
        intent.putExtra("isSandboxMode", settings.getBoolean("EGLS_SANDBOX_MODE", false));
        intent.putExtra("isProductMode", settings.getBoolean("EGLS_PRODUCT_MODE", false));
        // Started without a request code, so no pay result comes back through onActivityResult.
        EglsBase.gameActivity.startActivity(intent);
    }

    public static void onEnterGame() {
        AGPNativeHelper.enterGame();
    }

    /**
     * The sign-in's LOGIN_EGLS_SUCCESS hands the current player to the login listener.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match and a listener must be set; any other result is ignored here.
        if (requestCode == Action.Client.LOGIN_EGLS.ordinal()
                && resultCode == Action.Client.LOGIN_EGLS_SUCCESS.ordinal() && AGPSession.getInstance().getLoginListener() != null) {
            AGPPlayer player = AGPSession.getInstance().getPlayer();
            // Passes 0 on this success path, with the player as token, uid, account type and
            // nickname, in that order.
            AGPSession.getInstance().getLoginListener().onLoginProcess(0, player.getEglsToken(), player.getEglsUid(), player.getAccountType(), player.getNickName());
        }
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onNewIntent(Intent intent) {
        // Logs only intents carrying a data URI.
        if (intent != null && intent.getData() != null) AGPLog.debug("onNewIntent: " + intent.getData());
    }

    public static void onDestroy() {
        // Closes any open progress dialog, then clears the session.
        AGPProgress.getInstance().dismiss();
        AGPSession.getInstance().clear();
    }
}
