package com.norlavex.platform.a;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlavex.support.utils.AppUtil;

/**
 * A player: one value per column of the player store. Setters taking a boolean encode the value
 * first when it is true (plain text); false stores it as given (already encoded).
 */
public class AGPPlayer {
    public static final String[] COLUMNS = {"account_type", "login_type", "user_account", "egls_account",
            "user_password", "egls_uid", "channel_uid", "egls_token", "channel_token", "extra_3"};

    private final ContentValues values = new ContentValues();
    private String mobile;
    private String mail;

    public AGPPlayer() {
    }

    /**
     * The player on the cursor's current row.
     */
    public AGPPlayer(Cursor cursor) {
        for (String column : COLUMNS) {
            values.put(column, cursor.getString(cursor.getColumnIndex(column)));
        }
    }

    private String encode(String value, boolean isPlain) {
        return isPlain ? AppUtil.enCode(value) : value;
    }

    /**
     * The columns, for the player store.
     */
    public ContentValues getValues() {
        return values;
    }

    /** Account type: "0" guest, "1" account, "2" Google, "3" Facebook, "4" WeChat, "5" QQ. */
    public void setAccountType(String accountType) {
        values.put("account_type", accountType);
    }

    public String getAccountType() {
        return values.getAsString("account_type");
    }

    public void setLoginType(String loginType) {
        values.put("login_type", loginType);
    }

    public void setUserAccount(String userAccount, boolean isPlain) {
        values.put("user_account", encode(userAccount, isPlain));
    }

    /** The encoded user account. */
    public String getUserAccount() {
        return values.getAsString("user_account");
    }

    public void setEglsAccount(String eglsAccount, boolean isPlain) {
        values.put("egls_account", encode(eglsAccount, isPlain));
    }

    public void setUserPassword(String password, boolean isPlain) {
        values.put("user_password", encode(password, isPlain));
    }

    /** The encoded password. */
    public String getUserPassword() {
        return values.getAsString("user_password");
    }

    /** The bound mobile number. */
    public void setMobile(String mobile, boolean isPlain) {
        this.mobile = encode(mobile, isPlain);
    }

    /** The bound mail. */
    public void setMail(String mail, boolean isPlain) {
        this.mail = encode(mail, isPlain);
    }

    public void setEglsUid(String eglsUid) {
        values.put("egls_uid", eglsUid);
    }

    public String getEglsUid() {
        return values.getAsString("egls_uid");
    }

    public void setChannelUid(String channelUid) {
        values.put("channel_uid", channelUid);
    }

    public String getChannelUid() {
        return values.getAsString("channel_uid");
    }

    public void setEglsToken(String eglsToken) {
        values.put("egls_token", eglsToken);
    }

    public String getEglsToken() {
        return values.getAsString("egls_token");
    }

    public void setChannelToken(String channelToken) {
        values.put("channel_token", channelToken);
    }

    /** The nickname, kept in extra_3. */
    public void setNickName(String nickName) {
        values.put("extra_3", nickName);
    }

    public String getNickName() {
        return values.getAsString("extra_3");
    }

    public boolean isGuest() {
        return "0".equals(getAccountType());
    }
}
