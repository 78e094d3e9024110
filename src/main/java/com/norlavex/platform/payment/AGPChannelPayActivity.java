/*
 * Runs one in-app purchase. It reads the order from the launching Intent's extras and hands it to
 * one of several payment channels, chosen by EglsBase. For the isGooglePay, isMycardPay,
 * isOneStorePay and isGashPay channels it shows no layout and starts the request at once.
 * Otherwise it shows a picker with an isAliPay-style button and four card buttons. Each channel
 * goes through up to three stages: an AGPNativeHelper call, then PaymentReceiver reading the
 * native reply and starting the channel helper, then onActivityResult passing the result on. The
 * outcome reaches the session's pay listener through the shared OnAGSDataSubmitCallback, which
 * finishes the activity.
 */
package com.norlavex.platform.payment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavex.platform.components.AGPDeviceUtil;
import com.norlavex.platform.components.AGPLog;
import com.norlavex.platform.components.AGPSession;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.platform.net.AGPBrowserAcitivity;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.socialization.alipay.AliPayHelper;
import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.interfaces.OnAGSDataSubmitCallback;
import com.norlavex.support.R;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsProgress;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

/**
 * 計費入口
 */
public class AGPChannelPayActivity extends Activity implements View.OnClickListener {

    /**
     * Matched against the "flag" extra in onCreate; only this value, on a TW publishment, starts
     * the web trade-type path.
     */
    private static final String TYPE_FLAG_MYCARD_WEB = "TYPE_FLAG_MYCARD_WEB";
    /**
     * Each card table holds the amounts that card type accepts. isHaveProduct compares them
     * numerically with amount parsed as a float, so "50" and "50.0" both match 50.
     */
    private static final int[] AGPUnicomCard = {20, 30, 50, 100, 300, 500};//聯通卡產品
    private static final int[] AGPMobileCard = {10, 20, 30, 50, 100, 300};//移動卡產品
    private static final int[] AGPTelecomCard = {20, 30, 50, 100};//電信卡產品
    private static final int[] AGPJCard = {1, 10, 30, 50, 100, 300, 500};//J卡產品
    /**
     * Static reference to the live instance, used by the callbacks and the receiver for toasts,
     * UI-thread posts and helper calls. onDestroy clears it only if it still points to the
     * instance being destroyed.
     */
    private static Activity me = null;
    //支付界面
    private ImageView ivPaymentFrame;
    private ImageButton ibPaymentClose;
    private TextView tvPaymentAmount;
    private ImageButton ibPaymentAlipay;
    private ImageButton ibPaymentMobile;
    private ImageButton ibPaymentUnicom;
    private ImageButton ibPaymentTelecom;
    private ImageButton ibPaymentJcard;
    /**
     * Created in initData with cancel and outside-touch disabled. Each request path shows it, and
     * each outcome path dismisses it.
     */
    private EglsProgress mEglsProgress; // 等待框類
    /**
     * Created and registered in initData, then unregistered in onDestroy while
     * isReceiverRegistered is true.
     */
    private PaymentReceiver mPaymentReceiver = null; // 本地廣播類
    private String payUnit; // 支付單位
    private String eglsUid; // EGLS帳號id
    private String productId; // 產品ID
    private String productName; // 產品名稱
    private String amount; // 支付金額
    private String cpOrderInfo; // CP自訂深度發貨訊息
    private String otherParam; // CP或遊戲之間的通訊訊息
    private String roleId; // 當前角色id
    private String serverId; // 當前區服id
    /**
     * Empty by default. A non-empty value makes onCreate skip requestChannelPurchase and take the
     * flag branch instead.
     */
    private String flag; // 執行動作標記
    private int roleLevel; // 當前角色等級
    private int vipLevel; // 當前VIP等級
    /**
     * Stays -1 until the receiver's GOOGLE success branch assigns a fresh value from
     * getRequestCode(). onActivityResult compares incoming request codes against it.
     */
    private int googlePlayRequestCode = -1; // getRequestCode()產生
    /**
     * Assigned in the receiver's ONE_STORE branch before requestPurchase. onActivityResult uses it
     * to spot the matching result.
     */
    private int onestoreRequestCode = -1; // getRequestCode()產生
    /**
     * Read by the receiver's MYCARD branch: "2" opens the returned URL in AGPBrowserAcitivity, and
     * any other value goes to the helper's requestPurchase. requestChannelPurchase sets "1", and
     * the flag path in onCreate sets "2".
     */
    private String myCardTradeType = "1"; // 購買類型（1：APP，2：WEB）
    /**
     * Passed to myCardPay as the string "true" or "false".
     */
    private boolean isSandboxMode = false; // 沙盒模式
    /**
     * When true, changeUI hides all four card buttons, so only the first button remains on the
     * picker.
     */
    private boolean isProductMode = false; // 正式上架模式
    /**
     * Guards unregisterReceiver in onDestroy, so the receiver is unregistered at most once.
     */
    private boolean isReceiverRegistered = false; // 廣播是否已註冊

    /**
     * Called only from initViews, after the views are bound, and only does anything when
     * isEglsPay. Each card button gets one of two images depending on whether amount is in that
     * card's table. With amount "30", all four match. With "10", only the mobile and J card tables
     * match. With "1", only the J card table matches.
     */
    private void changeUI() {
        if (EglsBase.isEglsPay()) {
            tvPaymentAmount.setText(payUnit + " " + this.amount);
            ivPaymentFrame.setVisibility(View.VISIBLE);
            // Hidden card buttons cannot be clicked, so the product check in onClick is never
            // reached in this mode.
            if (isProductMode) {
                ibPaymentMobile.setVisibility(View.GONE);
                ibPaymentUnicom.setVisibility(View.GONE);
                ibPaymentTelecom.setVisibility(View.GONE);
                ibPaymentJcard.setVisibility(View.GONE);
            } else {
                ibPaymentMobile.setVisibility(View.VISIBLE);
                ibPaymentUnicom.setVisibility(View.VISIBLE);
                ibPaymentTelecom.setVisibility(View.VISIBLE);
                ibPaymentJcard.setVisibility(View.VISIBLE);
                if (isHaveProduct(this.amount, AGPMobileCard))// 判斷是否有移動卡產品
                    ibPaymentMobile.setImageResource(R.drawable.ts_09);
                else
                    ibPaymentMobile.setImageResource(R.drawable.ts_14);
                if (isHaveProduct(this.amount, AGPUnicomCard))// 判斷是否有聯通卡產品
                    ibPaymentUnicom.setImageResource(R.drawable.ts_10);
                else
                    ibPaymentUnicom.setImageResource(R.drawable.ts_15);
                if (isHaveProduct(this.amount, AGPTelecomCard))// 判斷是否有電信卡產品
                    ibPaymentTelecom.setImageResource(R.drawable.ts_07);
                else
                    ibPaymentTelecom.setImageResource(R.drawable.ts_12);
                if (isHaveProduct(this.amount, AGPJCard))// 判斷是否有J卡產品
                    ibPaymentJcard.setImageResource(R.drawable.ts_06);
                else
                    ibPaymentJcard.setImageResource(R.drawable.ts_11);
            }
        } else {
            // Not reached in practice, because initViews calls changeUI only when isEglsPay is
            // true.
            ivPaymentFrame.setVisibility(View.GONE);
        }
    }

    /**
     * The single exit point used by buttons, the back key, result handlers and the receiver.
     */
    private void closeSelf() {
        finish();
    }

    /**
     * Returns a code in 101..999. Math.random()*999+1 lies in [1, 1000), and the cast truncates it
     * to 1..999; the loop redraws for 1..100. For example, 0.05 gives 50.95, which truncates to 50
     * and is redrawn, while 0.5 gives 500.5, which truncates to 500 and is returned. The range can
     * never equal the literals 1 or 9999 that onActivityResult also matches.
     */
    private static int getRequestCode() {
        int code = -1;
        do {
            code = (int) (Math.random() * 999 + 1);
        } while (code > 0 && code <= 100);
        return code;
    }

    /**
     * Must run before any request path, because it publishes me, registers the receiver, installs
     * the submit callback and builds the progress dialog. It assumes the Intent carries extras,
     * since getExtras() is dereferenced without a check.
     */
    private void initData() {
        // Set first, so that the callbacks installed below and EglsProgress(me) see this instance.
        me = this;

        Bundle bundle = this.getIntent().getExtras();
        this.amount = bundle.getString("amount");
        this.productId = bundle.getString("productId");
        this.productName = bundle.getString("productName");
        // cpOrderInfo and flag default to "" instead of null. The later TextUtils and FormatUtil
        // checks then see them as empty rather than failing.
        this.cpOrderInfo = bundle.getString("cpOrderInfo", "");
        this.payUnit = bundle.getString("payUnit");
        this.isSandboxMode = bundle.getBoolean("isSandboxMode", false);
        this.isProductMode = bundle.getBoolean("isProductMode", false);
        this.otherParam = bundle.getString("otherParam");
        this.flag = bundle.getString("flag", "");
        // Taken from the native login state rather than the extras; forwarded to the card-pay
        // screens as "eglsUid".
        this.eglsUid = AGPNativeHelper.getLoginUid();

        this.serverId = bundle.getString("serverId", null);
        this.roleId = bundle.getString("roleId", null);
        this.roleLevel = bundle.getInt("roleLevel", 0);
        // The defaults act as "not supplied" markers: roleLevel 0 and vipLevel -1. The checks
        // below forward only supplied values, so a VIP level of 0 is sent while a role level of 0
        // is not.
        this.vipLevel = bundle.getInt("vipLevel", -1);

        // Role context is pushed to the native side before any payment call, so the later requests
        // can use it.
        if (!TextUtils.isEmpty(serverId))
            AGPNativeHelper.setSubgame(serverId);
        if (!TextUtils.isEmpty(roleId))
            AGPNativeHelper.setRoleId(roleId);
        if (roleLevel > 0)
            AGPNativeHelper.setLevel(roleLevel + "");
        if (vipLevel >= 0)
            AGPNativeHelper.setVipLevel(vipLevel + "");

        // The receiver listens for the "com.norlavex.support.RECEIVER" action and is registered
        // for this activity's lifetime.
        this.mPaymentReceiver = new PaymentReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter
                .addAction("com.norlavex.support.RECEIVER");
        registerReceiver(this.mPaymentReceiver, mIntentFilter);// 註冊廣播
        isReceiverRegistered = true;

        // Replaces any callback left by another instance. The callback closes over this instance's
        // fields, such as amount and cpOrderInfo.
        setOnAGSDataSubmitCallback();
        // setMax(1) with setVisibleProgress(false) makes the dialog a plain wait indicator with a
        // message and no progress bar.
        mEglsProgress = new EglsProgress(me);
        mEglsProgress.setMax(1);
        mEglsProgress.setCancelable(false);
        mEglsProgress.setCanceledOnTouchOutside(false);
        mEglsProgress.setVisibleProgress(false);
    }

    /**
     * Binds the picker views only when isEglsPay, so lockButton, unlockButton and changeUI guard
     * on the same condition to avoid touching unbound fields.
     */
    private void initViews() {
        if (EglsBase.isEglsPay()) {
            ivPaymentFrame = (ImageView) findViewById(com.norlavex.agp.R.id.iv_payment_frame);
            ibPaymentClose = (ImageButton) findViewById(com.norlavex.agp.R.id.ib_payment_close);
            ibPaymentClose.setOnClickListener(this);
            tvPaymentAmount = (TextView) findViewById(com.norlavex.agp.R.id.tv_payment_amount);
            ibPaymentAlipay = (ImageButton) findViewById(com.norlavex.agp.R.id.ib_payment_alipay);
            ibPaymentAlipay.setOnClickListener(this);
            ibPaymentMobile = (ImageButton) findViewById(com.norlavex.agp.R.id.ib_payment_mobile);
            ibPaymentMobile.setOnClickListener(this);
            ibPaymentUnicom = (ImageButton) findViewById(com.norlavex.agp.R.id.ib_payment_unicom);
            ibPaymentUnicom.setOnClickListener(this);
            ibPaymentTelecom = (ImageButton) findViewById(com.norlavex.agp.R.id.ib_payment_telecom);
            ibPaymentTelecom.setOnClickListener(this);
            ibPaymentJcard = (ImageButton) findViewById(com.norlavex.agp.R.id.ib_payment_jcard);
            ibPaymentJcard.setOnClickListener(this);
            changeUI();
        }
    }

    /**
     * Throws NumberFormatException if amount is not numeric, and NullPointerException if it is
     * null, so callers depend on a valid amount extra. An empty table returns false.
     */
    private boolean isHaveProduct(String amount, int[] aorList) {
        boolean result = false;
        for (int aor : aorList) {
            // The int entry is widened to float for the comparison, so "100" and "100.00" both
            // equal 100.
            if (aor == Float.parseFloat(amount)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Only the four card buttons are locked. The close button and ibPaymentAlipay stay clickable.
     */
    private void lockButton() {
        if (EglsBase.isEglsPay()) {
            ibPaymentMobile.setClickable(false);
            ibPaymentUnicom.setClickable(false);
            ibPaymentTelecom.setClickable(false);
            ibPaymentJcard.setClickable(false);
        }
    }

    /**
     * Used for the layout-less channels. It checks the inputs for the channel that EglsBase
     * reports and makes the matching AGPNativeHelper call. Missing inputs lead to
     * showWarningToast, which closes the activity on these channels. PaymentReceiver handles the
     * reply, matching the Action.Request value for each channel.
     */
    private void requestChannelPurchase() {
        if (!isReceiverRegistered) {
            finish();
        }
        if (EglsBase.isGooglePay()) {
            mEglsProgress.setCancelable(false);
            mEglsProgress.show();
            // Each channel proceeds only if EglsBase.isIncludeAGM is set or the caller supplied
            // cpOrderInfo; otherwise the warning path runs.
            if (EglsBase.isIncludeAGM || !TextUtils.isEmpty(this.cpOrderInfo)) {
                if ((!TextUtils.isEmpty(this.productId))
                        && (!TextUtils.isEmpty(this.amount))) {
                    AGPNativeHelper.googlePay(this.productId, this.amount,
                            this.cpOrderInfo);
                } else {
                    showWarningToast();
                }
            } else {
                showWarningToast();
            }
        } else if (EglsBase.isMycardPay()) {
            mEglsProgress.setCancelable(false);
            mEglsProgress.show();
            // This channel also requires a logged-in passport account and a product name, unlike
            // the other three.
            String loginAccount = AGPNativeHelper.getLoginPassportAccount();
            if (EglsBase.isIncludeAGM || !TextUtils.isEmpty(this.cpOrderInfo)) {
                if ((!TextUtils.isEmpty(loginAccount))
                        && (!TextUtils.isEmpty(this.productId))
                        && (!TextUtils.isEmpty(this.amount))
                        && (!TextUtils.isEmpty(this.productName))
                        && (!TextUtils.isEmpty(this.isSandboxMode + ""))) {
                    // Marks this as the in-app trade type. The receiver's MYCARD branch then uses
                    // the helper purchase instead of the browser.
                    myCardTradeType = "1";
                    AGPNativeHelper.myCardPay(this.productId, this.amount,
                            this.cpOrderInfo, this.productName, myCardTradeType,
                            this.isSandboxMode + "");
                } else {
                    showWarningToast();
                }
            } else {
                showWarningToast();
            }
        } else if (EglsBase.isOneStorePay()) {
            mEglsProgress.setCancelable(false);
            mEglsProgress.show();
            if (EglsBase.isIncludeAGM || !TextUtils.isEmpty(this.cpOrderInfo)) {
                if ((!TextUtils.isEmpty(this.productId))
                        && (!TextUtils.isEmpty(this.amount))) {
                    AGPNativeHelper.oneStorePay(this.productId, this.amount,
                            this.cpOrderInfo);
                } else {
                    showWarningToast();
                }
            } else {
                showWarningToast();
            }
        } else if (EglsBase.isGashPay()) {
            mEglsProgress.setCancelable(false);
            mEglsProgress.show();
            if (EglsBase.isIncludeAGM || !TextUtils.isEmpty(this.cpOrderInfo)) {
                if ((!TextUtils.isEmpty(this.productId))
                        && (!TextUtils.isEmpty(this.amount))) {
                    // This channel also passes the literal currency "TWD" and the device id to the
                    // native call.
                    AGPNativeHelper.gashPay(this.productId, this.amount,
                            this.cpOrderInfo, "TWD", AGPDeviceUtil.getDeviceId());
                } else {
                    showWarningToast();
                }
            } else {
                showWarningToast();
            }
        }
    }

    /**
     * Installs the single sink for purchase outcomes. onActivityResult and the alipay result
     * callback also send states to it through AGSHelper.onAGSDataSubmitCallback. States are
     * compared with Action.Client ordinals. The success, failure and cancel states notify the
     * session's pay listener, if one is set, and then finish.
     */
    private void setOnAGSDataSubmitCallback() {
        AGSHelper.getInstance().setOnAGSDataSubmitCallback(
                new OnAGSDataSubmitCallback() {

                    @Override
                    public void onDataSubmit(int state, ContentValues values) {
                        AGPLog.debug("OnAGSDataSubmitCallback -> onDataSubmit():resultCode = "
                                + state);
                        // Start and retry only update the dialog text, posted through
                        // runOnUiThread because this callback may not arrive on the main thread.
                        if (state == Action.Client.HTTP_REQUEST_START.ordinal()) {
                            me.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mEglsProgress.setMessage(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_43));
                                }
                            });
                        } else if (state == Action.Client.HTTP_REQUEST_SUCCESS
                                .ordinal()) {
                            // Purchase tracking runs before the listener is told.
                            // Double.parseDouble(amount) throws if amount is null or not numeric,
                            // and that would stop the steps below.
                            AGPSession.getInstance().getEventTracker().trackEventPurchase(me);
                            AGPSession.getInstance().getAdTracker().eventIgawPurchase(
                                    me,
                                    cpOrderInfo,
                                    productId,
                                    productId,
                                    Double.parseDouble(amount),
                                    1,
                                    "GAME_COIN");
                            // Dismissing and the toast run on the UI thread. The listener call and
                            // finish() below do not wait for them.
                            me.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mEglsProgress.dismiss();
                                    LogUtil.toast(
                                            me,
                                            me.getString(com.norlavex.agp.R.string.egls_agp_text_operation_finish));
                                }
                            });
                            // The order id comes from values under "eglsOrderId". It stays "" when
                            // values is null, as in the alipay and cancel paths, and also when the
                            // read throws.
                            if (AGPSession.getInstance().getPayListener() != null) {
                                String eglsOrderId = "";
                                if (values != null) {
                                    try {
                                        eglsOrderId = values
                                                .getAsString("eglsOrderId");
                                        AGPLog.debug("OnAGSDataSubmitCallback -> onDataSubmit():eglsOrderId = "
                                                + eglsOrderId);
                                    } catch (Exception ignore) {
                                        eglsOrderId = "";
                                    }
                                }
                                AGPSession.getInstance().getPayListener().onClientPayFinish(eglsOrderId);
                            }
                            // Success, failure and cancel all end the activity here. Callers such
                            // as onActivityResult may still call closeSelf afterwards.
                            finish();
                        } else if (state == Action.Client.HTTP_REQUEST_AGAIN.ordinal()) {
                            me.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mEglsProgress.setMessage(me.getString(com.norlavex.agp.R.string.egls_agp_sys_tip_43));
                                }
                            });
                        } else if (state == Action.Client.HTTP_REQUEST_FAILED.ordinal()) {
                            // Failure and cancel skip tracking and report only to the listener, if
                            // one is set.
                            mEglsProgress.dismiss();
                            if (AGPSession.getInstance().getPayListener() != null) {
                                AGPSession.getInstance().getPayListener().onClientPayError();
                            }
                            finish();
                        } else if (state == Action.Client.HTTP_REQUEST_CANCEL.ordinal()) {
                            mEglsProgress.dismiss();
                            if (AGPSession.getInstance().getPayListener() != null) {
                                AGPSession.getInstance().getPayListener().onClientPayCancel();
                            }
                            finish();
                        }
                    }
                });
    }

    /**
     * Shared failure exit for missing inputs or a bad reply. On the picker screen it unlocks the
     * card buttons and stays open so the user can try another method. On the layout-less channels
     * it closes the activity.
     */
    private void showWarningToast() {
        mEglsProgress.dismiss();
        LogUtil.toast(me, me.getString(com.norlavex.agp.R.string.egls_agp_sys_tip_45));
        unlockButton();
        if (!EglsBase.isEglsPay()) {
            closeSelf();
        }
    }

    /**
     * Mirrors lockButton: it touches the card buttons only when they were bound by initViews.
     */
    private void unlockButton() {
        if (EglsBase.isEglsPay()) {
            ibPaymentMobile.setClickable(true);
            ibPaymentUnicom.setClickable(true);
            ibPaymentTelecom.setClickable(true);
            ibPaymentJcard.setClickable(true);
        }
    }

    /**
     * Routes results by request code. Card screens return under their Action.Client ordinal.
     * Channel helpers return under googlePlayRequestCode, onestoreRequestCode or the literals 9999
     * and 1. Each channel branch runs only if EglsBase still reports that channel. The accepted
     * resultCode passes data on to the helper. Any other resultCode sends HTTP_REQUEST_CANCEL with
     * null values through the shared callback and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AGPLog.debug("AGPChannelPayActivity -> onActivityResult():requestCode = "
                + requestCode);
        AGPLog.debug("AGPChannelPayActivity -> onActivityResult():resultCode = "
                + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Outcomes other than success or cancel leave the frame as it is.
        if (requestCode == Action.Client.REAL_NAME_AUTHENTICATION.ordinal()) {
            if (resultCode == Action.Client.REAL_NAME_AUTHENTICATION_SUCCESS
                    .ordinal()) {
                ivPaymentFrame.setVisibility(View.VISIBLE);
            } else if (resultCode == Action.Client.REAL_NAME_AUTHENTICATION_CANCEL
                    .ordinal()) {
                closeSelf();
            }
        } else if (requestCode == Action.Client.MOBILE_PAY.ordinal()) {
            // Every card-screen return clears the wait state and unlocks. Only the matching
            // *_FINISH result closes; any other result leaves the picker open for another attempt.
            mEglsProgress.dismiss();
            unlockButton();
            if (resultCode == Action.Client.MOBILE_PAY_FINISH.ordinal()) {
                closeSelf();
            }
        } else if (requestCode == Action.Client.UNICOM_PAY.ordinal()) {
            mEglsProgress.dismiss();
            unlockButton();
            if (resultCode == Action.Client.UNICOM_PAY_FINISH.ordinal()) {
                closeSelf();
            }
        } else if (requestCode == Action.Client.TELECOM_PAY.ordinal()) {
            mEglsProgress.dismiss();
            unlockButton();
            if (resultCode == Action.Client.TELECOM_PAY_FINISH.ordinal()) {
                closeSelf();
            }
        } else if (requestCode == Action.Client.J_CARD_PAY.ordinal()) {
            mEglsProgress.dismiss();
            unlockButton();
            if (resultCode == Action.Client.J_CARD_PAY_FINISH.ordinal()) {
                closeSelf();
            }
        } else if (requestCode == googlePlayRequestCode) {
            // The ordinal branches are checked first, so this branch only sees codes that matched
            // none of them. For this channel, resultCode 0 is the value forwarded to the helper.
            if (EglsBase.isGooglePay()) {
                if (resultCode == 0) {
                    mEglsProgress.setMessage(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_43));
                    AGSManager.getGooglePlayHelper().onActivityResult(
                            requestCode, resultCode, data);
                } else {
                    mEglsProgress.dismiss();
                    // The callback is read from the static field without a null check, so it
                    // relies on setOnAGSDataSubmitCallback having run in initData.
                    AGSHelper.onAGSDataSubmitCallback
                            .onDataSubmit(
                                    Action.Client.HTTP_REQUEST_CANCEL
                                            .ordinal(), null);
                    closeSelf();
                }
            }
        } else if (requestCode == 9999) {
            // The literal 9999 is the request code this branch accepts. RESULT_OK is forwarded,
            // and any other result counts as a cancel.
            if (EglsBase.isMycardPay()) {
                if (resultCode == Activity.RESULT_OK) {
                    mEglsProgress.setMessage(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_43));
                    AGSManager.getMyCardHelper().onActivityResult(me,
                            requestCode, resultCode, data);
                } else {
                    mEglsProgress.dismiss();
                    AGSHelper.onAGSDataSubmitCallback
                            .onDataSubmit(
                                    Action.Client.HTTP_REQUEST_CANCEL
                                            .ordinal(), null);
                    closeSelf();
                }
            }
        } else if (requestCode == 1) {
            // GASH成功或失敗
            if (EglsBase.isGashPay()) {
                // Here resultCode 1 is the value that passes data on to the helper, and any other
                // value counts as a cancel.
                if (resultCode == 1) {
                    mEglsProgress.setMessage(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_43));
                    AGSManager.getGashHelper().onActivityResult(this,
                            requestCode, resultCode, data);
                } else {
                    mEglsProgress.dismiss();
                    AGSHelper.onAGSDataSubmitCallback
                            .onDataSubmit(
                                    Action.Client.HTTP_REQUEST_CANCEL
                                            .ordinal(), null);
                    closeSelf();
                }
            }
        } else if (requestCode == this.onestoreRequestCode) {
            // onestoreRequestCode is -1 until the receiver assigns it, so a result can match here
            // only after the ONE_STORE request was started.
            if (EglsBase.isOneStorePay()) {
                if (resultCode == Activity.RESULT_OK) {
                    mEglsProgress.setMessage(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_43));
                    AGSManager.getOneStoreHelper().onActivityResult(this,
                            requestCode, resultCode, data);
                } else {
                    mEglsProgress.dismiss();
                    AGSHelper.onAGSDataSubmitCallback
                            .onDataSubmit(
                                    Action.Client.HTTP_REQUEST_CANCEL
                                            .ordinal(), null);
                    closeSelf();
                }
            }
        }
    }

    /**
     * Handles the picker screen only. The first button makes a native request whose reply comes
     * back through PaymentReceiver. Each card button opens AGPCardPayActivity under its own
     * Action.Client ordinal, and onActivityResult matches that ordinal on return.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(ibPaymentClose)) {
            closeSelf();
        } else if (v.equals(ibPaymentAlipay)) {
            // The dialog is shown and the card buttons are locked before validation.
            // showWarningToast undoes both when the inputs are missing.
            mEglsProgress.setCancelable(false);
            mEglsProgress.show();
            lockButton();
            String loginAccount = AGPNativeHelper.getLoginPassportAccount();
            // Same gate as the channel paths, plus a non-empty passport account, product id and
            // amount.
            if (EglsBase.isIncludeAGM || !TextUtils.isEmpty(this.cpOrderInfo)) {
                if ((!TextUtils.isEmpty(loginAccount))
                        && (!TextUtils.isEmpty(productId))
                        && (!TextUtils.isEmpty(amount))) {
                    AGPNativeHelper.aliPay(this.productId, this.amount,
                            this.cpOrderInfo);
                } else {
                    showWarningToast();
                }
            } else {
                showWarningToast();
            }
        } else if (v.equals(ibPaymentMobile)) {
            // Amounts outside this card's table show the tip_44 toast and leave the picker
            // untouched. For example, amount "1" is accepted only by the J card table.
            if (isHaveProduct(this.amount, AGPMobileCard)) {
                lockButton();
                // The same extras are passed to each card screen. clientAction and the request
                // code share one ordinal, so the child and onActivityResult agree on the card
                // type.
                Intent intent = new Intent(this, AGPCardPayActivity.class);
                intent.putExtra("eglsUid", eglsUid);
                intent.putExtra("productId", productId);
                intent.putExtra("amount", amount);
                intent.putExtra("cpOrderInfo", cpOrderInfo);
                intent.putExtra("clientAction",
                        Action.Client.MOBILE_PAY.ordinal());
                intent.putExtra("extraData", otherParam);
                startActivityForResult(intent, Action.Client.MOBILE_PAY.ordinal());
            } else {
                LogUtil.toast(me, me.getString(com.norlavex.agp.R.string.egls_agp_sys_tip_44));
            }
        } else if (v.equals(ibPaymentUnicom)) {
            if (isHaveProduct(this.amount, AGPUnicomCard)) {
                lockButton();
                Intent intent = new Intent(this, AGPCardPayActivity.class);
                intent.putExtra("eglsUid", eglsUid);
                intent.putExtra("productId", productId);
                intent.putExtra("amount", amount);
                intent.putExtra("cpOrderInfo", cpOrderInfo);
                intent.putExtra("clientAction",
                        Action.Client.UNICOM_PAY.ordinal());
                intent.putExtra("extraData", otherParam);
                startActivityForResult(intent, Action.Client.UNICOM_PAY.ordinal());
            } else {
                LogUtil.toast(me, me.getString(com.norlavex.agp.R.string.egls_agp_sys_tip_44));
            }
        } else if (v.equals(ibPaymentTelecom)) {
            if (isHaveProduct(this.amount, AGPTelecomCard)) {
                lockButton();
                Intent intent = new Intent(this, AGPCardPayActivity.class);
                intent.putExtra("eglsUid", eglsUid);
                intent.putExtra("productId", productId);
                intent.putExtra("amount", amount);
                intent.putExtra("cpOrderInfo", cpOrderInfo);
                intent.putExtra("clientAction",
                        Action.Client.TELECOM_PAY.ordinal());
                intent.putExtra("extraData", otherParam);
                startActivityForResult(intent, Action.Client.TELECOM_PAY.ordinal());
            } else {
                LogUtil.toast(me, me.getString(com.norlavex.agp.R.string.egls_agp_sys_tip_44));
            }
        } else if (v.equals(ibPaymentJcard)) {
            if (isHaveProduct(this.amount, AGPJCard)) {
                lockButton();
                Intent intent = new Intent(this, AGPCardPayActivity.class);
                intent.putExtra("eglsUid", eglsUid);
                intent.putExtra("productId", productId);
                intent.putExtra("amount", amount);
                intent.putExtra("cpOrderInfo", cpOrderInfo);
                intent.putExtra("clientAction",
                        Action.Client.J_CARD_PAY.ordinal());
                intent.putExtra("extraData", otherParam);
                startActivityForResult(intent, Action.Client.J_CARD_PAY.ordinal());
            } else {
                LogUtil.toast(me, me.getString(com.norlavex.agp.R.string.egls_agp_sys_tip_44));
            }
        }
    }

    /**
     * Nothing runs for a logged-out user: the activity finishes at once. Otherwise initData runs
     * before branching, so the receiver and callback exist for every path that follows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AGPLog.debug("AGPChannelPayActivity -> onCreate()");
        if (AGPNativeHelper.isLogin()) {
            initData();
            if (EglsBase.isGooglePay()
                    || EglsBase.isMycardPay()
                    || EglsBase.isOneStorePay()
                    || EglsBase.isGashPay()) {
                // A non-empty flag replaces the normal request. Only a TW publishment with
                // TYPE_FLAG_MYCARD_WEB continues; any other flag finishes with no request.
                if (!FormatUtil.isEmpty(flag)) {
                    if (EglsBase.isTWPublishment()) {
                        // This path calls myCardPay whenever EglsBase reports any of the four
                        // layout-less channels, not only the isMycardPay one.
                        if (flag.equals(TYPE_FLAG_MYCARD_WEB)) {
                            mEglsProgress.setCancelable(false);
                            mEglsProgress.show();
                            String loginAccount = AGPNativeHelper.getLoginPassportAccount();
                            if (EglsBase.isIncludeAGM || !TextUtils.isEmpty(this.cpOrderInfo)) {
                                if ((TextUtils.isEmpty(loginAccount))
                                        || (TextUtils.isEmpty(productId))
                                        || (TextUtils.isEmpty(amount))
                                        || (TextUtils.isEmpty(isSandboxMode + ""))) {
                                    showWarningToast();
                                } else {
                                    // Trade type "2" makes the receiver's MYCARD branch open the
                                    // returned URL in a browser screen instead of the helper.
                                    myCardTradeType = "2";
                                    AGPNativeHelper.myCardPay(
                                            this.productId,
                                            this.amount,
                                            this.cpOrderInfo,
                                            this.productName,
                                            myCardTradeType,
                                            this.isSandboxMode + ""
                                    );
                                }
                            } else {
                                showWarningToast();
                            }
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    // The normal path for the layout-less channels: no layout is set, and only the
                    // progress dialog is visible.
                    requestChannelPurchase();
                }
            } else {
                // Every other channel gets the picker layout. initViews binds it only when
                // isEglsPay.
                setContentView(com.norlavex.agp.R.layout.egls_agp_channelpay_layout);
                initViews();
            }
        } else {
            finish();
        }
    }

    /**
     * Unregistering is guarded by the flag, and any exception is swallowed, so a second call or a
     * receiver that is already gone does not crash.
     */
    @Override
    protected void onDestroy() {
        AGPLog.debug("AGPChannelPayActivity -> onDestroy()");
        super.onDestroy();
        if ((this.mPaymentReceiver != null) && isReceiverRegistered) {
            try {
                unregisterReceiver(this.mPaymentReceiver);
                isReceiverRegistered = false;
                mPaymentReceiver = null;
            } catch (Exception ignore) {
            }
        }
        // A newer instance may already have replaced me and installed its own callback. Clearing
        // both only when they are still ours leaves that newer instance working.
        if (me == this) {
            me = null;
            AGSHelper.getInstance().setOnAGSDataSubmitCallback(null);
        }
    }

    /**
     * The first press of the back key closes the activity through closeSelf. Auto-repeat events
     * (repeat count above 0) go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            closeSelf();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        AGPLog.debug("AGPChannelPayActivity -> onPause()");
        super.onPause();
        // Passing 0 and 0 turns off the transition animation when the activity leaves the
        // foreground.
        overridePendingTransition(0, 0);
    }

    /**
     * Handles the native side's reply to the first-stage request. It reads the request action, the
     * response and the pay result from AGPNativeHelper rather than from the Intent. On success it
     * starts the matching channel helper, or opens a browser for web-style results. A failed
     * response dismisses the dialog, and on the layout-less channels it closes the activity.
     */
    private class PaymentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "state" extra defaults to 0, which is one of the values that close the
            // activity below.
            int stateCode = intent.getIntExtra("state", 0);
            AGPLog.debug("PaymentReceiver -> onReceive():stateCode = " + stateCode);
            AGPDebugUtil.printInfo("stateCode = " + stateCode);
            // State 2 or 0 stops everything with the tip_5 toast before the native reply is read.
            if ((stateCode == 2) || (stateCode == 0)) {
                mEglsProgress.dismiss();
                LogUtil.toast(me, me.getString(com.norlavex.agp.R.string.egls_agp_sys_tip_5));
                closeSelf();
                return;
            }
            int requestCode = AGPNativeHelper.getPassportRequestAction();
            AGPLog.debug("PaymentReceiver -> onReceive():requestCode = " + requestCode);
            AGPDebugUtil.printInfo("requestCode = " + requestCode);
            int resultCode = AGPNativeHelper.getPassportResponse();
            AGPLog.debug("PaymentReceiver -> onReceive():resultCode = " + resultCode);
            AGPDebugUtil.printInfo("resultCode = " + resultCode);
            // Branches on Action.Request ordinals. A request action that matches none of them
            // leaves the dialog showing.
            if (requestCode == Action.Request.ALI.ordinal()) {
                if (resultCode == Action.Response.SUCCESS.ordinal()) {
                    String orderInfo = AGPNativeHelper.getPayResult();
                    AGPLog.debug("PaymentReceiver -> onReceive():alipay orderInfo = "
                            + orderInfo);
                    if (TextUtils.isEmpty(orderInfo)) {
                        showWarningToast();
                    } else {
                        AGSManager.getAliPayHelper().requestPurchase(me,
                                orderInfo, new AliPayHelper.OnAliPayResultCallback() {
                                    @Override
                                    public void onPayResult(String resultStatus) {
                                        // Only the status string "9000" is reported as success;
                                        // every other status is reported as failure, with null
                                        // values. The static callback is checked for null because
                                        // onDestroy may have cleared it.
                                        if (TextUtils.equals(resultStatus,
                                                "9000")) {
                                            if (AGSHelper.onAGSDataSubmitCallback != null) {
                                                AGSHelper.onAGSDataSubmitCallback.onDataSubmit(Action.Client.HTTP_REQUEST_SUCCESS.ordinal(), null);
                                            }
                                        } else {
                                            if (AGSHelper.onAGSDataSubmitCallback != null) {
                                                AGSHelper.onAGSDataSubmitCallback.onDataSubmit(Action.Client.HTTP_REQUEST_FAILED.ordinal(), null);
                                            }
                                        }
                                    }
                                });
                    }
                } else {
                    mEglsProgress.dismiss();
                    unlockButton();
                    LogUtil.toast(me, me.getString(com.norlavex.agp.R.string.egls_agp_sys_tip_46));
                    LogUtil.toast(me,
                            AGPNativeHelper.getPassportMessage());
                }
            } else if (requestCode == Action.Request.ALI_WEB.ordinal()) {
                if (resultCode == Action.Response.SUCCESS.ordinal()) {
                    String orderInfo = AGPNativeHelper.getPayResult();
                    AGPLog.debug("PaymentReceiver -> onReceive():alipay orderInfo = "
                            + orderInfo);
                    if (TextUtils.isEmpty(orderInfo)) {
                        showWarningToast();
                    } else {
                        // The web variant opens the returned pay result as a URL in
                        // AGPBrowserAcitivity and closes this activity immediately. No outcome is
                        // sent through the submit callback on this path.
                        Intent intent2 = new Intent(me, AGPBrowserAcitivity.class);
                        intent2.putExtra("url", orderInfo);
                        startActivity(intent2);
                        unlockButton();
                        closeSelf();
                    }
                } else {
                    mEglsProgress.dismiss();
                    unlockButton();
                    LogUtil.toast(me,
                            AGPNativeHelper.getPassportMessage());
                }
            } else if (requestCode == Action.Request.GOOGLE.ordinal()) {
                if (resultCode == Action.Response.SUCCESS.ordinal()) {
                    String orderInfo = AGPNativeHelper.getPayResult();
                    AGPLog.debug("PaymentReceiver -> onReceive():googleplay orderInfo = "
                            + orderInfo);
                    // A fresh code is drawn for every reply, so onActivityResult only accepts the
                    // result of the purchase started here.
                    googlePlayRequestCode = getRequestCode();
                    if ((productId == null) || (productId.length() == 0)) {
                        showWarningToast();
                    } else {
                        // The pay result must pass FormatUtil.isEGLSOrderId before it is used as
                        // the order id for the purchase.
                        if (!FormatUtil.isEGLSOrderId(orderInfo)) {
                            showWarningToast();
                        } else if (googlePlayRequestCode <= 0) {
                            showWarningToast();
                        } else {
                            AGPSession.getInstance().getEventTracker().setPurchaseParams(amount, cpOrderInfo,
                                    productId, productName, orderInfo);
                            AGSManager.getGooglePlayHelper().requestPurchase(
                                    me, productId, orderInfo, googlePlayRequestCode);
                        }
                    }
                } else {
                    mEglsProgress.dismiss();
                    closeSelf();
                }
            } else if (requestCode == Action.Request.MYCARD.ordinal()) {
                if (resultCode == Action.Response.SUCCESS.ordinal()) {
                    String orderInfo = AGPNativeHelper.getPayResult();
                    AGPLog.debug("PaymentReceiver -> onReceive():mycard orderInfo = "
                            + orderInfo);
                    if ((orderInfo == null) || (orderInfo.length() == 0)) {
                        showWarningToast();
                    } else {
                        // The trade type chosen earlier decides the route here: "2" opens the URL
                        // in a browser and closes, and anything else starts the in-app helper
                        // purchase.
                        if (myCardTradeType.equals("2")) {// 如果交易類型是Web進入詳細頁面
                            Intent intent2 = new Intent(me, AGPBrowserAcitivity.class);
                            AGPLog.debug("url = " + orderInfo);
                            intent2.putExtra("url", orderInfo);
                            startActivity(intent2);
                            unlockButton();
                            closeSelf();
                        } else {
                            AGPSession.getInstance().getEventTracker().setPurchaseParams(amount, cpOrderInfo,
                                    productId, productName, orderInfo);
                            AGSManager.getMyCardHelper().requestPurchase(me,
                                    orderInfo);
                        }
                    }
                } else {
                    mEglsProgress.dismiss();
                    closeSelf();
                }
            } else if (requestCode == Action.Request.ONE_STORE.ordinal()) {
                // This branch compares resultCode with the literal 0 rather than
                // Action.Response.SUCCESS.ordinal().
                if (resultCode == 0) {
                    String orderInfo = AGPNativeHelper.getPayResult();
                    onestoreRequestCode = getRequestCode();

                    AGPLog.debug("PaymentReceiver -> onReceive():onestore orderInfo = "
                            + orderInfo);
                    if ((orderInfo == null) || (orderInfo.length() == 0)) {
                        showWarningToast();
                    } else {
                        if ((productId == null) || (productId.length() == 0)) {
                            showWarningToast();
                        } else {
                            // A null or empty product name is normalised to "" before it is passed
                            // to the tracker and the helper.
                            if (FormatUtil.isEmpty(productName)) {
                                AGPChannelPayActivity.this.productName = "";
                            }
                            AGPSession.getInstance().getEventTracker().setPurchaseParams(amount, cpOrderInfo,
                                    productId, productName, orderInfo);
                            AGSManager.getOneStoreHelper().requestPurchase(me,
                                    orderInfo, productName, productId,
                                    onestoreRequestCode);
                        }
                    }
                } else {
                    mEglsProgress.dismiss();
                    closeSelf();
                }
            } else if (requestCode == Action.Request.GASH.ordinal()) {
                if (resultCode == Action.Response.SUCCESS.ordinal()) {
                    String orderInfo = AGPNativeHelper.getPayResult();
                    AGPLog.debug("PaymentReceiver -> onReceive():gash orderInfo = " + orderInfo);
                    if (!TextUtils.isEmpty(orderInfo)) {
                        // Splits the pay result on a literal "|" (escaped because split takes a
                        // regex). It needs at least two parts: the first becomes the pin and the
                        // second the serial, and any further parts are ignored. For example,
                        // "A|B|C" gives pin "A" and serial "B". An empty result or a result with
                        // fewer than two parts falls through to showWarningToast.
                        String[] arrays = AGPNativeHelper.getPayResult().split(
                                "\\|");
                        if (arrays.length > 1) {
                            String pin = arrays[0];
                            String serial = arrays[1];
                            AGPSession.getInstance().getEventTracker().setPurchaseParams(amount, cpOrderInfo,
                                    productId, productName, orderInfo);
                            AGSManager.getGashHelper().requestPurchase(me, pin,
                                    serial);
                            return;
                        }
                    }
                    showWarningToast();

                } else {
                    mEglsProgress.dismiss();
                    closeSelf();
                }
            }
        }
    }
}
