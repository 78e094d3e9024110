package com.norlavex.platform.components;

import android.app.Activity;
import android.database.Cursor;

import com.norlavex.platform.a.AGPPlayer;
import com.norlavex.platform.b.AGPPlayerDataSource;
import com.norlavex.platform.interfaces.AGPClientPayProcessListener;
import com.norlavex.platform.interfaces.AGPLoginProcessListener;
import com.norlavex.platform.interfaces.AGPRegisterProcessListener;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.platform.track.AdTracker;
import com.norlavex.platform.track.EventTracker;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;

/**
 * The session: the current player, the game's listeners and the login itself.
 */
public class AGPSession {
    private static final AGPSession INSTANCE = new AGPSession();

    private AGPPlayer player = null;
    private boolean isRestored = false;
    private AGPPlayer loggingIn = null;
    private boolean isQuerying = false;
    private AGPLoginProcessListener loginListener = null;
    private AGPRegisterProcessListener registerListener = null;
    private AGPClientPayProcessListener payListener = null;
    private Activity activity = null;
    private final EventTracker eventTracker = new EventTracker();
    private final AdTracker adTracker = new AdTracker();

    public static AGPSession getInstance() {
        return INSTANCE;
    }

    /**
     * The current player: the last one logged in, at first use the newest saved one.
     */
    public AGPPlayer getPlayer() {
        if (player == null && !isRestored && EglsBase.gameActivity != null) {
            isRestored = true;
            AGPPlayerDataSource store = new AGPPlayerDataSource(EglsBase.gameActivity);
            Cursor cursor = store.getPlayers();
            if (cursor.moveToFirst()) player = new AGPPlayer(cursor);
            cursor.close();
            store.close();
        }
        return player;
    }

    public AGPLoginProcessListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(AGPLoginProcessListener listener) {
        loginListener = listener;
    }

    public AGPRegisterProcessListener getRegisterListener() {
        return registerListener;
    }

    public void setRegisterListener(AGPRegisterProcessListener listener) {
        registerListener = listener;
    }

    public AGPClientPayProcessListener getPayListener() {
        return payListener;
    }

    public void setPayListener(AGPClientPayProcessListener listener) {
        payListener = listener;
    }

    /** The SDK activity on screen. */
    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    public AdTracker getAdTracker() {
        return adTracker;
    }

    /**
     * Logs the player in by its type: "0" guest, "1" account, "2" Google, "3" Facebook, "4" WeChat,
     * "5" QQ. The answer comes to onPassportResult(int, int). reserved: no caller sets it.
     */
    public void login(Activity activity, boolean isShowProgress, boolean reserved, AGPPlayer player) {
        loggingIn = player;
        if (isShowProgress) AGPProgress.getInstance().show(activity);
        String type = player.getAccountType();
        if ("0".equals(type)) {
            AGPNativeHelper.guestLogin(AGPDeviceUtil.getDeviceId());
        } else if ("1".equals(type)) {
            AGPNativeHelper.accountLogin(AppUtil.deCode(player.getUserAccount()), AppUtil.deCode(player.getUserPassword()));
        } else {
            AGPNativeHelper.channelLogin(type, player.getChannelUid());
        }
    }

    /**
     * A passport answer, before the screen handles it; the session acts on the answers to its own requests.
     * A login that succeeds makes the player current and saved, then asks for the account.
     */
    public void onPassportResult(int request, int response) {
        if (request == Action.Request.LOGIN.ordinal() && loggingIn != null) {
            if (response == Action.Response.SUCCESS.ordinal()) {
                loggingIn.setEglsUid(AGPNativeHelper.getLoginUid());
                loggingIn.setEglsToken(AGPNativeHelper.getLoginToken());
                loggingIn.setEglsAccount(AGPNativeHelper.getLoginPassportAccount(), true);
                loggingIn.setChannelUid(AGPNativeHelper.getLoginChannelUid());
                loggingIn.setNickName(AGPNativeHelper.getLoginNickName());
                AGPPlayerDataSource store = new AGPPlayerDataSource(EglsBase.gameActivity);
                store.savePlayer(loggingIn);
                store.close();
                player = loggingIn;
                isQuerying = true;
                AGPNativeHelper.queryAccount();
            } else {
                AGPProgress.getInstance().dismiss();
            }
            loggingIn = null;
        } else if (request == Action.Request.QUERY_ACCOUNT.ordinal() && isQuerying) {
            isQuerying = false;
            if (response != Action.Response.SUCCESS.ordinal() && loginListener != null) loginListener.onTokenFailure();
        }
    }

    /**
     * Lets go of the game's activity, listeners and player; getPlayer() restores the player again.
     */
    public void clear() {
        player = null;
        isRestored = false;
        activity = null;
        loggingIn = null;
        isQuerying = false;
        loginListener = null;
        registerListener = null;
        payListener = null;
    }
}
