/*
 * STAND-IN for the SDK's native library and its passport and payment server, which can't be had.
 * It keeps accounts, verify codes, the session and orders in memory. Each request is answered by
 * setting the request action, response and message, then sending the broadcast
 * "com.norlavex.support.RECEIVER" with state 1. Verify codes are random and written to the log, as
 * the mail or SMS would bring them. Third-party sign-in (Google, Facebook, WeChat, QQ) is part of it.
 * Prepaid card pay answers unpaid; only a test's own AGSManager.setPaid(true) makes it pay.
 */
package com.norlavex.platform.natives;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norlavex.platform.components.AGPDeviceUtil;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AGPNativeHelper {
    private static final String TAG = "AGPNativeHelper";
    private static final SecureRandom random = new SecureRandom();

    private static class Account {
        String uid;
        String name;
        String password;
        String nickName;
        String channelUid = "";
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Boolean> orders = new HashMap<>(); // order id -> paid
    private static int nextUid = 10001;
    private static int nextOrder = 0;
    private static Account session = null;
    private static String sessionToken = "";
    private static String subgame, roleId, level, vipLevel;

    private static int requestAction = -1;
    private static int response = -1;
    private static String message = "";
    private static String payResult = "";

    private static void answer(Action.Request request, Action.Response result, String text) {
        requestAction = request.ordinal();
        response = result.ordinal();
        message = text;
        Context context = EglsBase.gameActivity;
        context.sendBroadcast(new Intent("com.norlavex.support.RECEIVER")
                .setPackage(context.getPackageName()).putExtra("state", 1));
    }

    public static int getPassportRequestAction() {
        return requestAction;
    }

    public static int getPassportResponse() {
        return response;
    }

    public static String getPassportMessage() {
        return message;
    }

    public static String getPayResult() {
        return payResult;
    }

    // --- 验证码 --- //

    private static void sendCode(Action.Request request, String account, boolean isRegister) {
        if (isRegister == accounts.containsKey(account)) {
            answer(request, Action.Response.FAIL, isRegister ? "This account is already registered" : "No such account");
            return;
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(account, code);
        Log.i(TAG, "verify code for " + account + ": " + code);
        answer(request, Action.Response.SUCCESS, "The verify code is sent to " + account);
    }

    public static void requestEglsMobileVerifyForRegister(String mobile) {
        sendCode(Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE, mobile, true);
    }

    public static void requestEglsMailVerifyForRegister(String mail) {
        sendCode(Action.Request.SEND_MAIL_REGISTER_AUTH_CODE, mail, true);
    }

    public static void requestEglsResetVerify(String account) {
        sendCode(Action.Request.SEND_RESET_AUTH_CODE, account, false);
    }

    private static boolean isCodeRight(Action.Request request, String account, String code) {
        if (code != null && code.equals(codes.get(account))) return true;
        answer(request, Action.Response.AUTH_CODE_WRONG, "The verify code is wrong");
        return false;
    }

    // --- 注册 / 重置 --- //

    private static void register(Action.Request request, String account, String password, String code) {
        if (accounts.containsKey(account)) {
            answer(request, Action.Response.FAIL, "This account is already registered");
        } else if (isCodeRight(request, account, code)) {
            codes.remove(account);
            Account created = newAccount(account, account);
            created.password = password;
            answer(request, Action.Response.SUCCESS, "Registered");
        }
    }

    public static void requestEglsMobileRegister(String mobile, String password, String code) {
        register(Action.Request.REGISTER_MOBILE, mobile, password, code);
    }

    public static void requestEglsMailRegister(String mail, String password, String code) {
        register(Action.Request.REGISTER_MAIL, mail, password, code);
    }

    public static void requestEglsResetPassword(String account, String password, String code) {
        if (!accounts.containsKey(account)) {
            answer(Action.Request.RESET_PASSWORD, Action.Response.FAIL, "No such account");
        } else if (isCodeRight(Action.Request.RESET_PASSWORD, account, code)) {
            codes.remove(account);
            accounts.get(account).password = password;
            answer(Action.Request.RESET_PASSWORD, Action.Response.SUCCESS, "The password is reset");
        }
    }

    // --- 登录 --- //

    private static Account newAccount(String key, String name) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.name = name;
        account.nickName = "";
        accounts.put(key, account);
        return account;
    }

    private static void startSession(Account account) {
        session = account;
        sessionToken = UUID.randomUUID().toString().replace("-", "");
        answer(Action.Request.LOGIN, Action.Response.SUCCESS, "Logged in");
    }

    /**
     * The guest account of this device, made at its first login.
     */
    public static void guestLogin(String deviceId) {
        String key = "guest:" + deviceId;
        Account account = accounts.get(key);
        if (account == null) {
            account = newAccount(key, "G" + nextUid);
            account.nickName = "Guest" + account.uid;
        }
        startSession(account);
    }

    public static void accountLogin(String name, String password) {
        Account account = accounts.get(name);
        if (account == null || !account.password.equals(password)) {
            answer(Action.Request.LOGIN, Action.Response.AUTHENTICATION_FAIL, "The account or password is wrong");
        } else {
            startSession(account);
        }
    }

    /**
     * Third-party sign-in: with no channel uid yet, the provider signs in this device's account of
     * that type ("2" Google, "3" Facebook, "4" WeChat, "5" QQ).
     */
    public static void channelLogin(String type, String channelUid) {
        String uid = (channelUid == null || channelUid.isEmpty()) ? type + "-" + AGPDeviceUtil.getDeviceId() : channelUid;
        String key = "channel:" + uid;
        Account account = accounts.get(key);
        if (account == null) {
            String[] names = {"", "", "Google", "Facebook", "WeChat", "QQ"};
            account = newAccount(key, "C" + nextUid);
            account.nickName = names[Integer.parseInt(type)] + account.uid;
            account.channelUid = uid;
        }
        startSession(account);
    }

    public static void queryAccount() {
        if (session != null) {
            answer(Action.Request.QUERY_ACCOUNT, Action.Response.SUCCESS, session.name);
        } else {
            answer(Action.Request.QUERY_ACCOUNT, Action.Response.FAIL, "The session has ended");
        }
    }

    public static void logout() {
        session = null;
        sessionToken = "";
    }

    public static boolean isLogin() {
        return session != null;
    }

    public static String getLoginUid() {
        return session == null ? "" : session.uid;
    }

    public static String getLoginToken() {
        return sessionToken;
    }

    public static String getLoginPassportAccount() {
        return session == null ? "" : session.name;
    }

    public static String getLoginNickName() {
        return session == null ? "" : session.nickName;
    }

    public static String getLoginChannelUid() {
        return session == null ? "" : session.channelUid;
    }

    // --- 角色 --- //

    public static void setSubgame(String value) {
        subgame = value;
    }

    public static void setRoleId(String value) {
        roleId = value;
    }

    public static void setLevel(String value) {
        level = value;
    }

    public static void setVipLevel(String value) {
        vipLevel = value;
    }

    public static void enterGame() {
        Log.i(TAG, "enter game: uid " + getLoginUid() + ", server " + subgame + ", role " + roleId
                + ", level " + level + ", vip " + vipLevel);
    }

    // --- 支付 --- //

    private static String newOrder(Action.Request request, String productId, String amount, String cpOrderInfo) {
        if (session == null) {
            answer(request, Action.Response.FAIL, "Please log in first");
            return null;
        }
        String id = String.format(Locale.US, "EG%013d%04d", System.currentTimeMillis(), nextOrder++ % 10000);
        orders.put(id, false);
        Log.i(TAG, "order " + id + " of uid " + session.uid + ": " + productId + ", " + amount + ", " + cpOrderInfo);
        return id;
    }

    private static void payAnswer(Action.Request request, String result) {
        payResult = result;
        answer(request, Action.Response.SUCCESS, "The order is made");
    }

    public static void googlePay(String productId, String amount, String cpOrderInfo) {
        String order = newOrder(Action.Request.GOOGLE, productId, amount, cpOrderInfo);
        if (order != null) payAnswer(Action.Request.GOOGLE, order);
    }

    /**
     * tradeType "1" pays in the MyCard app, "2" on MyCard's web page: the answer is then its address.
     */
    public static void myCardPay(String productId, String amount, String cpOrderInfo, String productName,
                                 String tradeType, String isSandbox) {
        String order = newOrder(Action.Request.MYCARD, productId, amount, cpOrderInfo);
        if (order == null) return;
        payAnswer(Action.Request.MYCARD, "2".equals(tradeType)
                ? "http://localhost/mycard/pay?order=" + order + "&sandbox=" + isSandbox : order);
    }

    public static void oneStorePay(String productId, String amount, String cpOrderInfo) {
        String order = newOrder(Action.Request.ONE_STORE, productId, amount, cpOrderInfo);
        if (order != null) payAnswer(Action.Request.ONE_STORE, order);
    }

    /**
     * Answers "pin|serial": the order id and the device's serial for it.
     */
    public static void gashPay(String productId, String amount, String cpOrderInfo, String currency, String deviceId) {
        String order = newOrder(Action.Request.GASH, productId, amount, cpOrderInfo + "|" + currency);
        if (order != null) payAnswer(Action.Request.GASH, order + "|" + deviceId);
    }

    public static void aliPay(String productId, String amount, String cpOrderInfo) {
        String order = newOrder(Action.Request.ALI, productId, amount, cpOrderInfo);
        if (order != null) payAnswer(Action.Request.ALI, order);
    }

    /**
     * A prepaid card (billing, not rebuilt): card number and password are digits only. It answers
     * unpaid, and pays the order only after a test's own AGSManager.setPaid(true).
     */
    public static void cardPay(int clientAction, String cardNumber, String cardPassword, String productId,
                               String amount, String cpOrderInfo) {
        if (!cardNumber.matches("\\d{6,19}") || !cardPassword.matches("\\d{4,19}")) {
            answer(Action.Request.CARD, Action.Response.FAIL, "The card number or password is wrong");
            return;
        }
        String order = newOrder(Action.Request.CARD, productId, amount, cpOrderInfo + "|" + clientAction);
        if (order == null) return;
        if (!AGSManager.isPaid()) {
            answer(Action.Request.CARD, Action.Response.FAIL, "The card payment is not made");
            return;
        }
        orders.put(order, true);
        payAnswer(Action.Request.CARD, order);
    }

    /**
     * The store's payment for the order arrived: true when the order exists and was unpaid.
     */
    public static boolean payOrder(String orderId) {
        if (!Boolean.FALSE.equals(orders.get(orderId))) return false;
        orders.put(orderId, true);
        return true;
    }
}
