/*
 * Runs a multi-page sign-in screen inside one layout by showing and hiding groups of views, with
 * the current page kept as the top of pageActionStack. Each navigation pushes an Action.Client
 * ordinal and calls changeUI, which hides the other groups and then shows the group for the top.
 * The close button and back key pop one entry, or at the root report a cancel and finish. initData
 * picks the first page and loads saved players, initViews binds the views, and onCreate may start
 * an automatic login. Clicks fill mAGPPlayer and call AGPSession login or AGPNativeHelper
 * requests, whose outcomes return through handleResultFromPlatform.
 */
package com.norlavex.platform.account;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavex.platform.a.AGPPlayer;
import com.norlavex.platform.adapter.AGPPlayerAdapter;
import com.norlavex.platform.b.AGPPlayerDataSource;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.AGPLoginSettings;
import com.norlavex.platform.components.AGPProgress;
import com.norlavex.platform.components.AGPSession;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.support.R;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.views.EglsAutoScaleMinSizeTextView;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Pages are not separate layouts: a page is the set of views one setSignInUI4* method makes
 * visible, and several pages share views such as btnSignInConfirm, btnSignInChannel and the three
 * inputs. The show and hide order in changeUI decides which page's labels and visibility end up on
 * those shared views.
 */
public class AGPSignInActivity extends AGPBaseActivity implements View.OnClickListener {

    /**
     * Root container; changeUI sets it GONE when an automatic login is configured, which hides
     * every page at once without touching the per-page groups.
     */
    private ConstraintLayout clSignInFrame;

    private ImageView ivSignInHead;

    private TextView tvSignInNickName;

    private TextView tvSignInTip;

    private ImageView ivSignInGuest;

    private TextView tvSignInGuest;

    private ImageButton ibSignInGuest;

    private Button btnSignInFacebook;

    private ImageButton ibSignInFacebook;

    private Button btnSignInGoogle;

    private ImageButton ibSignInGoogle;

    private ImageButton ibSignInEgls;

    private ImageButton ibSignInWeChat;

    private ImageButton ibSignInQQ;

    private TextView tvSignInOR;

    private ImageView ivSignInLineLeft;

    private ImageView ivSignInLineRight;

    private Button btnSignInConfirm;

    private Button btnSignInChannel;

    private TextView tvSignInHyphen1;

    private Button btnSignInRegister;

    private TextView tvSignInHyphen2;

    private Button btnSignInForget;

    private ImageButton ibSignInClose;

    private ListView lvSignInList;

    /**
     * Saved players read from AGPPlayerDataSource in initData. It stays null when there is no
     * stored session player, when the publishment is KR, or when the query returns no rows. Null
     * makes ibSignInEgls open the account form instead of the list page and makes
     * setSignInUI4PlayerList do nothing.
     */
    private ArrayList<AGPPlayer> eglsAgpPlayerList = null;

    private ImageView ivSignInAdd;

    private Button btnSignInAdd;

    private EditText etSignInInput1;

    private EditText etSignInInput2;

    private EditText etSignInInput3;

    private ImageView ivSignInInput1;

    private ImageView ivSignInInput2;

    private ImageView ivSignInInput3;

    private EglsAutoScaleMinSizeTextView asmstvSignInGetVerifyCode;

    private LinearLayout llSignInAgreement;

    private ImageButton ibSignInCheck;

    private TextView tvSignInAgreement2;

    /**
     * Working player object shared by the click handlers: guest and channel buttons only overwrite
     * its account type, while account login also sets the user account and password, so those stay
     * on the object for later clicks. Registration confirm replaces it with a fresh instance that
     * the REGISTER_* results then log in with.
     */
    private AGPPlayer mAGPPlayer = null;

    private Intent checkRulesIntent = null;

    /**
     * Read from the intent extra "isSwitchAccount" in initData, defaulting to false. Only when it
     * is false can changeUI hide the frame and onCreate start an automatic login.
     */
    private boolean isSwitchAccount = false; // 是否切换帐号

    /**
     * Reset to true, with the matching checkbox image, each time setSignInUI4RegisterVerify runs.
     * changeUI calls that method on every page change, shown or hidden, so a cleared checkbox does
     * not survive leaving the page. Registration confirm refuses to send while it is false.
     */
    private boolean isAgreementChecked = true; // 是否选中《用户服务协议》

    private Button btnSignInGuestKR;

    private ImageView ivSignInLineKR;

    private TextView tvSignInWarningKR;

    /**
     * Cooldown for the verification-code link. initViews creates it with 60000 ms and 1000 ms
     * ticks, so the link stays disabled and shows the remaining seconds until onFinish restores
     * it.
     */
    private class VerifyViewCDT extends CountDownTimer {

        /**
         * Becomes true at the first onTick, not at start(), and false again in onFinish. The
         * code-request click is ignored while it is true.
         */
        private boolean isStarted = false;

        private EglsAutoScaleMinSizeTextView verifyView;

        public VerifyViewCDT(long millisInFuture, long countDownInterval, EglsAutoScaleMinSizeTextView tv) {
            super(millisInFuture, countDownInterval);
            verifyView = tv;
        }

        public boolean isStarted() {
            return isStarted;
        }

        @Override
        public void onFinish() {
            verifyView.setClickable(true);
            verifyView.setBackgroundResource(R.drawable.egls_support_selector_common_button_r12);
            verifyView.setText(getString(com.norlavex.agp.R.string.egls_agp_newaccount_text_3));
            this.isStarted = false;
        }

        @Override
        public void onTick(long l) {
            if (verifyView != null) {
                this.isStarted = true;
                verifyView.setClickable(false);
                verifyView.setBackgroundResource(R.drawable.egls_support_shape_r12_666666);
                // The remaining milliseconds are truncated to whole seconds. For example, l =
                // 59400 gives (int)(59400 / 1000) = 59, so the text reads tip_34 + "59" + tip_35.
                verifyView.setText(
                        getString(com.norlavex.agp.R.string.egls_agp_sys_tip_34) + ((int) (l / 1000)) + getString(com.norlavex.agp.R.string.egls_agp_sys_tip_35));
            }
        }

    }

    /**
     * Created in initViews and cancelled in onDestroy. The click and result handlers call it
     * without a null check, so they rely on initViews having run.
     */
    private VerifyViewCDT mVerifyViewCDT = null;

    /**
     * Holds Action.Client ordinals. The top decides the page changeUI draws, and a single entry
     * marks the root page, where close and back cancel the login instead of going back. Example:
     * after initData pushes PLAYER_INFO, btnSignInChannel pushes CHANNEL_SELECT and ibSignInEgls
     * pushes EGLS, so three closes lead back to PLAYER_INFO and then cancel.
     */
    private Stack<Integer> pageActionStack = new Stack();

    /**
     * Only the QUERY_ACCOUNT success path calls setResult before this, so the other callers finish
     * with the result left at its default.
     */
    private void closeSelf() {
        finish();
    }

    /**
     * At the root page the login listener, if one is set, gets onLoginCancel before the activity
     * finishes. Deeper down, one entry is popped and changeUI redraws whichever page is now on
     * top. Example: stack [BASE, REGISTER_VERIFY] becomes [BASE], and the base page is shown
     * again.
     */
    private void onPressCross() {
        if (pageActionStack.size() == 1) {
            if (EglsBase.isKRPublishment()) {
                if (AGPSession.getInstance().getLoginListener() != null) AGPSession.getInstance().getLoginListener().onLoginCancel();
                closeSelf();
            } else {
                if (AGPSession.getInstance().getLoginListener() != null) AGPSession.getInstance().getLoginListener().onLoginCancel();
                closeSelf();
            }
        } else {
            pageActionStack.pop();
            changeUI(ibSignInClose);
        }
    }

    private void setHeadImage() {
        // The type strings match the codes passed to setAccountType(...) in onClick: "0" guest, "1" account,
        // "2" Google, "3" Facebook, "4" WeChat, "5" QQ. Any other value leaves the previous image
        // in place.
        if (AGPSession.getInstance().getPlayer() != null) {
            String type = AGPSession.getInstance().getPlayer().getAccountType();
            if ("0".equals(type)) {
                ivSignInHead.setImageResource(R.drawable.kr_76);
            } else if ("1".equals(type)) {
                ivSignInHead.setImageResource(R.drawable.kr_75);
            } else if ("4".equals(type)) {
                ivSignInHead.setImageResource(R.drawable.kr_111);
            } else if ("5".equals(type)) {
                ivSignInHead.setImageResource(R.drawable.kr_102);
            } else if ("2".equals(type)) {
                ivSignInHead.setImageResource(R.drawable.kr_70_1);
            } else if ("3".equals(type)) {
                ivSignInHead.setImageResource(R.drawable.kr_69);
            }
        }
    }

    private void setNickName() {
        // With no session player, neither the text nor the head image is changed, so these views
        // keep whatever they last showed.
        if (AGPSession.getInstance().getPlayer() != null) {
            String nickName = AGPSession.getInstance().getPlayer().getNickName();
            // If getNickName() is empty, the nickname falls back to the decoded getUserAccount().
            // Emails and phone numbers are masked before display.
            if (FormatUtil.isEmpty(nickName)) {
                nickName = AppUtil.deCode(AGPSession.getInstance().getPlayer().getUserAccount());
            }
            if (FormatUtil.isEmail(nickName)) {
                nickName = FormatUtil.hideEmail(nickName);
            } else if (FormatUtil.isPhoneNumber(nickName)) {
                nickName = FormatUtil.hidePhoneNumber(nickName);
            }
            tvSignInNickName.setText(nickName);
        }
    }

    private void setSignInUI4Base(int visibility) {
        // Views gated by isLoginGuestKR, isLoginWeChat, isLoginQQ, isLoginGoogle or isLoginFacebook
        // are left as they were when the flag is false.
        // The KR guest button becomes INVISIBLE rather than GONE, so it keeps its space in the
        // layout. KR and CN never show the text links row.
        if (EglsBase.isKRPublishment()) {
            if (AGPLoginSettings.isLoginGoogle) btnSignInGoogle.setVisibility(visibility);
            if (AGPLoginSettings.isLoginFacebook) btnSignInFacebook.setVisibility(visibility);
            if (AGPLoginSettings.isLoginGuestKR) {
                btnSignInGuestKR.setVisibility(visibility);
            } else {
                btnSignInGuestKR.setVisibility(View.INVISIBLE);
            }
            ivSignInLineKR.setVisibility(visibility);
            tvSignInWarningKR.setVisibility(visibility);
            btnSignInChannel.setVisibility(View.GONE);
            tvSignInHyphen1.setVisibility(View.GONE);
            btnSignInRegister.setVisibility(View.GONE);
            tvSignInHyphen2.setVisibility(View.GONE);
            btnSignInForget.setVisibility(View.GONE);
        } else if (EglsBase.isCNPublishment()) {
            tvSignInTip.setVisibility(visibility);
            ibSignInEgls.setVisibility(visibility);
            if (AGPLoginSettings.isLoginWeChat) ibSignInWeChat.setVisibility(visibility);
            if (AGPLoginSettings.isLoginQQ) ibSignInQQ.setVisibility(visibility);
            ivSignInLineLeft.setVisibility(visibility);
            ivSignInLineRight.setVisibility(visibility);
            tvSignInOR.setVisibility(visibility);
            btnSignInConfirm.setVisibility(visibility);
            // Each page sets its own label on the shared confirm button. Clearing it here stops
            // the previous page's label from carrying over to the base page, where the guest icon
            // and text sit around the button.
            btnSignInConfirm.setText("");
            ivSignInGuest.setVisibility(visibility);
            tvSignInGuest.setVisibility(visibility);
            btnSignInChannel.setVisibility(View.GONE);
            tvSignInHyphen1.setVisibility(View.GONE);
            btnSignInRegister.setVisibility(View.GONE);
            tvSignInHyphen2.setVisibility(View.GONE);
            btnSignInForget.setVisibility(View.GONE);
        } else {
            if (AGPLoginSettings.isLoginGoogle) btnSignInGoogle.setVisibility(visibility);
            if (AGPLoginSettings.isLoginFacebook) btnSignInFacebook.setVisibility(visibility);
            btnSignInConfirm.setVisibility(visibility);
            btnSignInConfirm.setText("");
            ivSignInGuest.setVisibility(visibility);
            tvSignInGuest.setVisibility(visibility);
            btnSignInChannel.setVisibility(visibility);
            // btnSignInChannel is relabelled on every page that shows it because the player-info
            // page puts a different label on the same button. onClick then picks its target from
            // the top of the stack, not from the label.
            btnSignInChannel.setText(getString(com.norlavex.agp.R.string.egls_agp_index_text_2));
            tvSignInHyphen1.setVisibility(visibility);
            btnSignInRegister.setVisibility(visibility);
            tvSignInHyphen2.setVisibility(View.GONE);
            btnSignInForget.setVisibility(View.GONE);
        }
    }

    /**
     * Alternative sign-in choices reached from the player-info page through btnSignInChannel. CN
     * shows WeChat and QQ, and the other publishments show Google and Facebook, each only if its
     * AGPLoginSettings flag is on.
     */
    private void setSignInUI4ChannelSelect(int visibility) {
        if (AGPSession.getInstance().getPlayer() != null) {
            tvSignInTip.setVisibility(visibility);
            // The whole group is skipped when getPlayer() is null. The guest button is shown only
            // when getPlayer().isGuest() is false.
            if (!AGPSession.getInstance().getPlayer().isGuest()) ibSignInGuest.setVisibility(visibility);
            ibSignInEgls.setVisibility(visibility);
            if (EglsBase.isCNPublishment()) {
                if (AGPLoginSettings.isLoginWeChat) ibSignInWeChat.setVisibility(visibility);
                if (AGPLoginSettings.isLoginQQ) ibSignInQQ.setVisibility(visibility);
            } else {
                if (AGPLoginSettings.isLoginGoogle) ibSignInGoogle.setVisibility(visibility);
                if (AGPLoginSettings.isLoginFacebook) ibSignInFacebook.setVisibility(visibility);
            }
        }
    }

    /**
     * Account and password form. The second input and the code link are forced GONE whatever the
     * argument, because they belong only to the register-verify page. The first and third inputs
     * are cleared on both show and hide, so typed text is dropped whenever changeUI switches
     * pages.
     */
    private void setSignInUI4Egls(int visibility) {
        ivSignInInput1.setVisibility(visibility);
        etSignInInput1.setVisibility(visibility);
        etSignInInput1.setText("");
        ivSignInInput2.setVisibility(View.GONE);
        etSignInInput2.setVisibility(View.GONE);
        asmstvSignInGetVerifyCode.setVisibility(View.GONE);
        ivSignInInput3.setVisibility(visibility);
        etSignInInput3.setVisibility(visibility);
        etSignInInput3.setText("");
        btnSignInConfirm.setVisibility(visibility);
        btnSignInConfirm.setText(getString(com.norlavex.agp.R.string.egls_agp_accountLogin_text_1));
        // Both branches apply the same settings: footer shows register and forget links, while the
        // channel link and first hyphen stay hidden.
        if (AGPSession.getInstance().getPlayer() != null) {
            btnSignInChannel.setVisibility(View.GONE);
            tvSignInHyphen1.setVisibility(View.GONE);
            btnSignInRegister.setVisibility(visibility);
            tvSignInHyphen2.setVisibility(visibility);
            btnSignInForget.setVisibility(visibility);
        } else {
            btnSignInChannel.setVisibility(View.GONE);
            tvSignInHyphen1.setVisibility(View.GONE);
            btnSignInRegister.setVisibility(visibility);
            tvSignInHyphen2.setVisibility(visibility);
            btnSignInForget.setVisibility(visibility);
        }
    }

    /**
     * Head image and nickname are re-read from the session player on every call, including hides,
     * so a changed session player shows up the next time this page is drawn.
     */
    private void setSignInUI4PlayerInfo(int visibility) {
        setHeadImage();
        ivSignInHead.setVisibility(visibility);
        setNickName();
        tvSignInNickName.setVisibility(visibility);
        btnSignInConfirm.setVisibility(visibility);
        btnSignInConfirm.setText(getString(com.norlavex.agp.R.string.egls_agp_newaccount_text_7));
        btnSignInChannel.setVisibility(visibility);
        // Uses the setText(int resource id) overload, which gives the same result as passing
        // getString of that id.
        btnSignInChannel.setText(com.norlavex.agp.R.string.egls_agp_loggedin_text_2);
        tvSignInHyphen1.setVisibility(visibility);
        btnSignInRegister.setVisibility(visibility);
    }

    /**
     * The adapter and item listener are rebuilt on every call, including calls that hide the list.
     * Nothing happens at all while eglsAgpPlayerList is null.
     */
    private void setSignInUI4PlayerList(int visibility) {
        if (eglsAgpPlayerList != null) {
            lvSignInList.setVisibility(visibility);
            lvSignInList.setAdapter(new AGPPlayerAdapter(this, eglsAgpPlayerList));
            lvSignInList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes eglsAgpPlayerList directly, which holds because the adapter
                    // was built from the same list. The chosen player replaces mAGPPlayer and is
                    // logged in with the session's activity as context rather than this one.
                    if (eglsAgpPlayerList != null) {
                        Intent target = new Intent();
                        target.putExtra("position", position);
                        mAGPPlayer = eglsAgpPlayerList.get(position);
                        if (mAGPPlayer != null) AGPSession.getInstance().login(AGPSession.getInstance().getActivity(), AGPLoginSettings.isShowLoginProgress(), false, mAGPPlayer);
                    }
                }
            });
            btnSignInAdd.setVisibility(visibility);
            ivSignInAdd.setVisibility(visibility);
        }
    }

    /**
     * Shows only the third input and confirm button. The first and second inputs and the code link
     * are forced GONE regardless of the argument, and the third input is cleared on every call.
     */
    private void setSignInUI4RegisterInfo(int visibility) {
        ivSignInInput1.setVisibility(View.GONE);
        etSignInInput1.setVisibility(View.GONE);
        ivSignInInput2.setVisibility(View.GONE);
        etSignInInput2.setVisibility(View.GONE);
        asmstvSignInGetVerifyCode.setVisibility(View.GONE);
        ivSignInInput3.setVisibility(visibility);
        etSignInInput3.setVisibility(visibility);
        etSignInInput3.setText("");
        btnSignInConfirm.setVisibility(visibility);
        btnSignInConfirm.setText(getString(com.norlavex.agp.R.string.egls_agp_newaccount_text_7));
    }

    /**
     * The third input is not cleared here. It still starts empty when this page opens because
     * changeUI's branch calls setSignInUI4Egls(GONE) and setSignInUI4RegisterInfo(GONE) first, and
     * both clear it.
     */
    private void setSignInUI4RegisterVerify(int visibility) {
        ivSignInInput1.setVisibility(visibility);
        etSignInInput1.setVisibility(visibility);
        etSignInInput1.setText("");
        ivSignInInput2.setVisibility(visibility);
        etSignInInput2.setVisibility(visibility);
        etSignInInput2.setText("");
        asmstvSignInGetVerifyCode.setVisibility(visibility);
        ivSignInInput3.setVisibility(visibility);
        etSignInInput3.setVisibility(visibility);
        btnSignInConfirm.setVisibility(visibility);
        btnSignInConfirm.setText(getString(com.norlavex.agp.R.string.egls_agp_register_text_4));
        llSignInAgreement.setVisibility(visibility);
        // If neither isAgreementTerms() nor isAgreementPrivacy() is true, the agreement text keeps
        // its layout value.
        if (AGPLoginSettings.isAgreementTerms()) {
            tvSignInAgreement2.setText(getString(com.norlavex.agp.R.string.egls_agp_newaccount_text_5));
        } else if (AGPLoginSettings.isAgreementPrivacy()) {
            tvSignInAgreement2.setText(getString(com.norlavex.agp.R.string.egls_agp_newaccount_text_11));
        }
        // This runs on hide calls too, which resets the checkbox on every page change.
        isAgreementChecked = true;
        ibSignInCheck.setImageResource(com.norlavex.agp.R.drawable.kr_40);
    }

    /**
     * The View argument is not read, so callers pass the clicked view or null. A top value that
     * matches no branch, or an empty stack, leaves every view as it was.
     */
    @Override
    protected void changeUI(View v) {
        // --- 首先判断是否需要隐藏账户系统登录界面 - start --- //
        if (!isSwitchAccount) {
            // This runs before any page logic. Without an account switch, isAutoLoginGuest() always
            // hides the whole frame, and isAutoLoginPlayer() hides it only when getPlayer() is non-null.
            if (AGPLoginSettings.isAutoLoginGuest()) {
                clSignInFrame.setVisibility(View.GONE);
                return;
            } else if (AGPLoginSettings.isAutoLoginPlayer()) {
                if (AGPSession.getInstance().getPlayer() != null) {
                    clSignInFrame.setVisibility(View.GONE);
                    return;
                }
            }
        }
        // --- 首先判断是否需要隐藏账户系统登录界面 - end --- //
        // --- 登录页面展示逻辑 - start --- //
        if (pageActionStack.size() > 0) {
            if (pageActionStack.peek().intValue() == Action.Client.PAGE_SIGN_IN_BASE.ordinal()) {
                setSignInUI4Egls(View.GONE);
                setSignInUI4RegisterVerify(View.GONE);
                setSignInUI4RegisterInfo(View.GONE);
                setSignInUI4PlayerInfo(View.GONE);
                setSignInUI4ChannelSelect(View.GONE);
                setSignInUI4PlayerList(View.GONE);
                setSignInUI4Base(View.VISIBLE);
            } else if (pageActionStack.peek().intValue() == Action.Client.PAGE_SIGN_IN_EGLS.ordinal()) {
                setSignInUI4Base(View.GONE);
                setSignInUI4RegisterVerify(View.GONE);
                setSignInUI4RegisterInfo(View.GONE);
                setSignInUI4PlayerInfo(View.GONE);
                setSignInUI4ChannelSelect(View.GONE);
                setSignInUI4PlayerList(View.GONE);
                setSignInUI4Egls(View.VISIBLE);
            } else if (pageActionStack.peek().intValue() == Action.Client.PAGE_SIGN_IN_REGISTER_VERIFY.ordinal()) {
                setSignInUI4Base(View.GONE);
                setSignInUI4Egls(View.GONE);
                setSignInUI4RegisterInfo(View.GONE);
                setSignInUI4PlayerInfo(View.GONE);
                setSignInUI4ChannelSelect(View.GONE);
                setSignInUI4PlayerList(View.GONE);
                setSignInUI4RegisterVerify(View.VISIBLE);
            } else if (pageActionStack.peek().intValue() == Action.Client.PAGE_SIGN_IN_REGISTER_INFO.ordinal()) {
                setSignInUI4Base(View.GONE);
                setSignInUI4Egls(View.GONE);
                setSignInUI4RegisterVerify(View.GONE);
                setSignInUI4PlayerInfo(View.GONE);
                setSignInUI4ChannelSelect(View.GONE);
                setSignInUI4PlayerList(View.GONE);
                setSignInUI4RegisterInfo(View.VISIBLE);
            } else if (pageActionStack.peek().intValue() == Action.Client.PAGE_SIGN_IN_PLAYER_INFO.ordinal()) {
                setSignInUI4Egls(View.GONE);
                setSignInUI4RegisterVerify(View.GONE);
                setSignInUI4RegisterInfo(View.GONE);
                setSignInUI4Base(View.GONE);
                setSignInUI4ChannelSelect(View.GONE);
                setSignInUI4PlayerList(View.GONE);
                setSignInUI4PlayerInfo(View.VISIBLE);
            } else if (pageActionStack.peek().intValue() == Action.Client.PAGE_SIGN_IN_CHANNEL_SELECT.ordinal()) {
                setSignInUI4Egls(View.GONE);
                setSignInUI4RegisterVerify(View.GONE);
                setSignInUI4RegisterInfo(View.GONE);
                setSignInUI4Base(View.GONE);
                setSignInUI4PlayerInfo(View.GONE);
                setSignInUI4PlayerList(View.GONE);
                setSignInUI4ChannelSelect(View.VISIBLE);
            } else if (pageActionStack.peek().intValue() == Action.Client.PAGE_SIGN_IN_PLAYER_LIST.ordinal()) {
                setSignInUI4Egls(View.GONE);
                setSignInUI4RegisterVerify(View.GONE);
                setSignInUI4RegisterInfo(View.GONE);
                setSignInUI4Base(View.GONE);
                setSignInUI4PlayerInfo(View.GONE);
                setSignInUI4ChannelSelect(View.GONE);
                setSignInUI4PlayerList(View.VISIBLE);
            }
        }
        // --- 登录页面展示逻辑 - end --- //
    }

    /**
     * Stack.peek throws EmptyStackException on an empty stack, which is what remains after
     * initData finishes early, so callers need at least one page pushed.
     */
    public int getAction() {
        return pageActionStack.peek().intValue();
    }

    /**
     * Dispatches on the request ordinal; the action argument is not read. Code-send results only
     * toast or reset the cooldown. Registration results log in or report the error, login results
     * only handle authentication failure, and account-query results may close the screen with a
     * result.
     */
    @Override
    protected void handleResultFromPlatform(int action, int request, int response, String result) {
        if (request == Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
                AGPDebugUtil.printInfo(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_16));
                LogUtil.toast(this, result);
            } else {
                // On a failed send the link is re-enabled immediately, so the user can ask for a
                // new code without waiting out the 60 seconds.
                mVerifyViewCDT.onFinish();
                mVerifyViewCDT.cancel();
                LogUtil.toast(this, result);
            }
        } else if (request == Action.Request.SEND_MAIL_REGISTER_AUTH_CODE.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
                AGPDebugUtil.printInfo(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_12));
                LogUtil.toast(this, result);
            } else {
                mVerifyViewCDT.onFinish();
                mVerifyViewCDT.cancel();
                LogUtil.toast(this, result);
            }
        } else if (request == Action.Request.REGISTER_MOBILE.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
                AGPDebugUtil.printInfo(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_28));
                // mAGPPlayer here is the fresh instance built at confirm time from input1 and
                // input3, not the one from initData. "1" is the same code the account-login path
                // sets before calling login(...).
                mAGPPlayer.setMobile(mAGPPlayer.getUserAccount(), true);
                mAGPPlayer.setAccountType("1");
                // Passes false for the progress flag, unlike the click paths that pass
                // isShowLoginProgress(). The progress shown at confirm time is not hidden on this
                // branch.
                AGPSession.getInstance().login(this, false, false, mAGPPlayer);
            } else if (response == Action.Response.AUTH_CODE_WRONG.ordinal()) {
                // A wrong code keeps the user on the page with the rest of the form intact. Only
                // the code field is emptied and focused, so they can type a new code and confirm
                // again.
                hideProgress();
                etSignInInput2.setFocusable(true);
                etSignInInput2.requestFocus();
                etSignInInput2.setText("");
                etSignInInput2.setSelection(0);
                LogUtil.toast(this, result);
            } else {
                hideProgress();
                LogUtil.toast(this, result);
            }

            // Runs after the local handling for every response, success included, so the register
            // listener sees each outcome with AGPNativeHelper.getPassportMessage().
            if (AGPSession.getInstance().getRegisterListener() != null) AGPSession.getInstance().getRegisterListener().onRegisterProcess(response, AGPNativeHelper.getPassportMessage());
        } else if (request == Action.Request.REGISTER_MAIL.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
                AGPDebugUtil.printInfo(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_28));
                // Same flow as the mobile branch: the typed account is recorded as a mail address
                // before logging in with account type "1".
                mAGPPlayer.setMail(mAGPPlayer.getUserAccount(), true);
                mAGPPlayer.setAccountType("1");
                AGPSession.getInstance().login(this, false, false, mAGPPlayer);
            } else if (response == Action.Response.AUTH_CODE_WRONG.ordinal()) {
                hideProgress();
                etSignInInput2.setFocusable(true);
                etSignInInput2.requestFocus();
                etSignInInput2.setText("");
                etSignInInput2.setSelection(0);
                LogUtil.toast(this, result);
            } else {
                hideProgress();
                LogUtil.toast(this, result);
            }

            if (AGPSession.getInstance().getRegisterListener() != null) AGPSession.getInstance().getRegisterListener().onRegisterProcess(response, AGPNativeHelper.getPassportMessage());
        } else if (request == Action.Request.LOGIN.ordinal()) {
            // Only AUTHENTICATION_FAIL is handled; other login responses leave this screen
            // unchanged. The server text is shown only when the failure came from the account
            // form, and other pages get the generic tip_9 message.
            if (response == Action.Response.AUTHENTICATION_FAIL.ordinal()) {
                if (pageActionStack.peek().intValue() == Action.Client.PAGE_SIGN_IN_EGLS.ordinal()) {
                    LogUtil.toast(this, result);
                } else {
                    LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_9));
                }
                // The account page is pushed even when it is already on top. Example: [BASE, EGLS]
                // becomes [BASE, EGLS, EGLS], and one close then shows the account form again
                // before a second close reaches BASE.
                pageActionStack.push(Action.Client.PAGE_SIGN_IN_EGLS.ordinal());
                changeUI(null);
            }
        } else if (request == Action.Request.QUERY_ACCOUNT.ordinal()) {
            // Progress is hidden for any response. Only success sets LOGIN_EGLS_SUCCESS as the
            // result and closes the screen; other responses leave it open with no message.
            hideProgress();
            if (response == Action.Response.SUCCESS.ordinal()) {
                setResult(Action.Client.LOGIN_EGLS_SUCCESS.ordinal());
                closeSelf();
            }
        }
    }

    @Override
    protected void initData() {
        // Both fields are set here before onCreate's own code reads them after super.onCreate, so
        // the automatic login there depends on this having run during super.onCreate.
        isSwitchAccount = getIntent().getBooleanExtra("isSwitchAccount", false);
        mAGPPlayer = new AGPPlayer();
        if (AGPSession.getInstance().getPlayer() != null) {
            // With a session player, KR starts at the base page and the other publishments at the
            // player-info page. Without one, every publishment starts at the base page once the
            // rules check passes.
            if (EglsBase.isKRPublishment()) {
                pageActionStack.push(Action.Client.PAGE_SIGN_IN_BASE.ordinal());
            } else {
                pageActionStack.push(Action.Client.PAGE_SIGN_IN_PLAYER_INFO.ordinal());
                // Saved players are loaded only on the non-KR path when getPlayer() is non-null. The
                // list stays null if the cursor is null or has no rows, which makes ibSignInEgls
                // open the account page instead of the list.
                AGPPlayerDataSource playerDataSource = new AGPPlayerDataSource(EglsBase.gameActivity);
                Cursor cursor = playerDataSource.getPlayers();
                if (cursor != null && cursor.moveToFirst()) {
                    AGPPlayer agpPlayer = null;
                    eglsAgpPlayerList = new ArrayList<>();
                    do {
                        agpPlayer = new AGPPlayer();
                        // Each row becomes a new AGPPlayer, and the order of rows in the cursor is
                        // the order shown in the list. Example: two rows give a two-item list
                        // whose positions 0 and 1 match the rows' order.
                        agpPlayer.setAccountType(cursor.getString(cursor.getColumnIndex("account_type")));
                        agpPlayer.setLoginType(cursor.getString(cursor.getColumnIndex("login_type")));
                        // Stored values pass false as the second argument, whereas values typed in
                        // onClick pass true.
                        agpPlayer.setUserAccount(cursor.getString(cursor.getColumnIndex("user_account")), false);
                        agpPlayer.setEglsAccount(cursor.getString(cursor.getColumnIndex("egls_account")), false);
                        agpPlayer.setUserPassword(cursor.getString(cursor.getColumnIndex("user_password")), false);
                        agpPlayer.setEglsUid(cursor.getString(cursor.getColumnIndex("egls_uid")));
                        agpPlayer.setChannelUid(cursor.getString(cursor.getColumnIndex("channel_uid")));
                        agpPlayer.setEglsToken(cursor.getString(cursor.getColumnIndex("egls_token")));
                        agpPlayer.setChannelToken(cursor.getString(cursor.getColumnIndex("channel_token")));
                        // The nickname comes from the extra_3 column.
                        agpPlayer.setNickName(cursor.getString(cursor.getColumnIndex("extra_3")));
                        eglsAgpPlayerList.add(agpPlayer);
                    } while (cursor.moveToNext());
                }
                // Closed whether or not any rows were read. An empty cursor fails moveToFirst, so
                // the list is never created.
                if (cursor != null) cursor.close();
            }
        } else {
            if (EglsBase.isKRPublishment()) {
                // With no getPlayer(), KR needs both isRulesAccepted and isPrivacyAccepted, and other
                // publishments need only isRulesAccepted. Otherwise AGPCheckRulesActivity is started
                // and this activity finishes without pushing any page, leaving the stack empty.
                if (!AGPLoginSettings.isRulesAccepted || !AGPLoginSettings.isPrivacyAccepted) {
                    checkRulesIntent = new Intent(AGPSignInActivity.this, AGPCheckRulesActivity.class);
                    startActivity(checkRulesIntent);
                    finish();
                    return;
                }
            } else {
                if (!AGPLoginSettings.isRulesAccepted) {
                    checkRulesIntent = new Intent(AGPSignInActivity.this, AGPCheckRulesActivity.class);
                    startActivity(checkRulesIntent);
                    finish();
                    return;
                }
            }
            // Reached only after the rules check passes, so an activity that finished above has an
            // empty stack.
            pageActionStack.push(Action.Client.PAGE_SIGN_IN_BASE.ordinal());
        }
    }

    @Override
    protected void initViews() {
        // Any AGPProgress still showing is dismissed before the layout is set.
        AGPProgress.getInstance().dismiss();
        // CN uses its own layout. Both layouts must supply every id looked up below, since the
        // lookups and listener calls have no null checks.
        if (EglsBase.isCNPublishment()) {
            setContentView(com.norlavex.agp.R.layout.egls_agp_signin_cn_layout);
        } else {
            setContentView(com.norlavex.agp.R.layout.egls_agp_signin_layout);
        }
        clSignInFrame = (ConstraintLayout) findViewById(com.norlavex.agp.R.id.cl_signin_frame);
        ibSignInClose = (ImageButton) findViewById(com.norlavex.agp.R.id.ib_signin_close);
        ibSignInClose.setOnClickListener(this);
        btnSignInConfirm = (Button) findViewById(com.norlavex.agp.R.id.btn_signin_confirm);
        btnSignInConfirm.setOnClickListener(this);
        ivSignInGuest = (ImageView) findViewById(com.norlavex.agp.R.id.iv_signin_guest);
        tvSignInGuest = (TextView) findViewById(com.norlavex.agp.R.id.tv_signin_guest);
        btnSignInChannel = (Button) findViewById(com.norlavex.agp.R.id.btn_signin_channel);
        btnSignInChannel.setOnClickListener(this);
        tvSignInHyphen1 = (TextView) findViewById(com.norlavex.agp.R.id.tv_signin_hyphen1);
        btnSignInRegister = (Button) findViewById(com.norlavex.agp.R.id.btn_signin_register);
        btnSignInRegister.setOnClickListener(this);
        tvSignInHyphen2 = (TextView) findViewById(com.norlavex.agp.R.id.tv_signin_hyphen2);
        btnSignInForget = (Button) findViewById(com.norlavex.agp.R.id.btn_signin_forget);
        btnSignInForget.setOnClickListener(this);
        btnSignInGoogle = (Button) findViewById(com.norlavex.agp.R.id.btn_signin_google);
        btnSignInGoogle.setOnClickListener(this);
        btnSignInFacebook = (Button) findViewById(com.norlavex.agp.R.id.btn_signin_facebook);
        btnSignInFacebook.setOnClickListener(this);
        tvSignInTip = (TextView) findViewById(com.norlavex.agp.R.id.tv_signin_tip);
        ibSignInGuest = (ImageButton) findViewById(com.norlavex.agp.R.id.ib_signin_guest);
        ibSignInGuest.setOnClickListener(this);
        ibSignInEgls = (ImageButton) findViewById(com.norlavex.agp.R.id.ib_signin_egls);
        ibSignInEgls.setOnClickListener(this);
        ibSignInGoogle = (ImageButton) findViewById(com.norlavex.agp.R.id.ib_signin_google);
        ibSignInGoogle.setOnClickListener(this);
        ibSignInFacebook = (ImageButton) findViewById(com.norlavex.agp.R.id.ib_signin_facebook);
        ibSignInFacebook.setOnClickListener(this);
        lvSignInList = (ListView) findViewById(com.norlavex.agp.R.id.lv_signin_list);
        btnSignInAdd = (Button) findViewById(com.norlavex.agp.R.id.btn_signin_add);
        btnSignInAdd.setOnClickListener(this);
        ivSignInAdd = (ImageView) findViewById(com.norlavex.agp.R.id.iv_signin_add);
        ivSignInInput1 = (ImageView) findViewById(com.norlavex.agp.R.id.iv_signin_input1);
        etSignInInput1 = (EditText) findViewById(com.norlavex.agp.R.id.et_signin_input1);
        if (EglsBase.isCNPublishment()) {
            // CN only: the icons beside the first two inputs follow the detected type as the user
            // types. Example: a phone number sets the phone pair and an email sets the mail pair.
            // Other text changes only the first icon, leaving the second one as it was last set.
            etSignInInput1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
                    // ivSignInInput2 is assigned only after this watcher is attached, so the check
                    // skips any text change that arrives before then.
                    if (cs != null && ivSignInInput2 != null) {
                        if (FormatUtil.isPhoneNumber(cs.toString())) { // phone
                            ivSignInInput1.setImageResource(com.norlavex.agp.R.drawable.kr_117_1);
                            ivSignInInput2.setImageResource(com.norlavex.agp.R.drawable.kr_112_1);
                        } else if (FormatUtil.isEmail(cs.toString())) { // mail
                            ivSignInInput1.setImageResource(com.norlavex.agp.R.drawable.kr_114_1);
                            ivSignInInput2.setImageResource(com.norlavex.agp.R.drawable.kr_118_1);
                        } else {
                            ivSignInInput1.setImageResource(com.norlavex.agp.R.drawable.kr_115_1);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        ivSignInInput2 = (ImageView) findViewById(com.norlavex.agp.R.id.iv_signin_input2);
        etSignInInput2 = (EditText) findViewById(com.norlavex.agp.R.id.et_signin_input2);
        asmstvSignInGetVerifyCode = (EglsAutoScaleMinSizeTextView) findViewById(com.norlavex.agp.R.id.asmstv_signin_getverifycode);
        asmstvSignInGetVerifyCode.setOnClickListener(this);
        // 60000 ms with 1000 ms ticks gives the one-minute cooldown, which starts only when a code
        // request passes validation.
        mVerifyViewCDT = new VerifyViewCDT(60000, 1000, asmstvSignInGetVerifyCode); // 验证码倒计时
        ivSignInInput3 = (ImageView) findViewById(com.norlavex.agp.R.id.iv_signin_input3);
        etSignInInput3 = (EditText) findViewById(com.norlavex.agp.R.id.et_signin_input3);
        llSignInAgreement = (LinearLayout) findViewById(com.norlavex.agp.R.id.ll_signin_agreement);
        ibSignInCheck = (ImageButton) findViewById(com.norlavex.agp.R.id.ib_signin_check);
        ibSignInCheck.setOnClickListener(this);
        tvSignInAgreement2 = (TextView) findViewById(com.norlavex.agp.R.id.tv_signin_agreement2);
        tvSignInAgreement2.setOnClickListener(this);
        ivSignInHead = (ImageView) findViewById(com.norlavex.agp.R.id.iv_signin_head);
        tvSignInNickName = (TextView) findViewById(com.norlavex.agp.R.id.tv_signin_nickname);
        ibSignInWeChat = (ImageButton) findViewById(com.norlavex.agp.R.id.ib_signin_wechat);
        ibSignInWeChat.setOnClickListener(this);
        ibSignInQQ = (ImageButton) findViewById(com.norlavex.agp.R.id.ib_signin_qq);
        ibSignInQQ.setOnClickListener(this);
        ivSignInLineLeft = (ImageView) findViewById(com.norlavex.agp.R.id.iv_signin_line_left);
        ivSignInLineRight = (ImageView) findViewById(com.norlavex.agp.R.id.iv_signin_line_right);
        tvSignInOR = (TextView) findViewById(com.norlavex.agp.R.id.tv_signin_or);
        btnSignInGuestKR = (Button) findViewById(com.norlavex.agp.R.id.btn_signin_guest_kr);
        btnSignInGuestKR.setOnClickListener(this);
        ivSignInLineKR = (ImageView) findViewById(com.norlavex.agp.R.id.iv_signin_line_kr);
        tvSignInWarningKR = (TextView) findViewById(com.norlavex.agp.R.id.tv_signin_warning_kr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches by comparing the clicked view with each field. Navigation buttons push a page
     * code and call changeUI, while login buttons set mAGPPlayer's account type and call
     * AGPSession login.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(ibSignInClose)) {
            onPressCross();
        } else if (v.equals(ibSignInEgls)) {
            // Opens the saved-player list when one was loaded, otherwise the account form.
            if (eglsAgpPlayerList != null) {
                pageActionStack.push(Action.Client.PAGE_SIGN_IN_PLAYER_LIST.ordinal());
            } else {
                pageActionStack.push(Action.Client.PAGE_SIGN_IN_EGLS.ordinal());
            }
            changeUI(v);
        } else if (v.equals(btnSignInChannel)) {
            // From the base page the channel link opens the account form, and from player info it
            // opens channel select. On any other page nothing is pushed, but changeUI still
            // redraws the current page.
            if (pageActionStack.peek().intValue() == Action.Client.PAGE_SIGN_IN_BASE.ordinal()) {
                pageActionStack.push(Action.Client.PAGE_SIGN_IN_EGLS.ordinal());
            } else if (pageActionStack.peek().intValue() == Action.Client.PAGE_SIGN_IN_PLAYER_INFO.ordinal()) {
                pageActionStack.push(Action.Client.PAGE_SIGN_IN_CHANNEL_SELECT.ordinal());
            }
            changeUI(v);
        } else if (v.equals(btnSignInRegister)) {
            pageActionStack.push(Action.Client.PAGE_SIGN_IN_REGISTER_VERIFY.ordinal());
            changeUI(v);
        } else if (v.equals(btnSignInForget)) {
            Intent forgetIntent = new Intent(this, AGPForgetActivity.class);
            startActivity(forgetIntent);
        } else if (v.equals(ibSignInCheck)) {
            if (isAgreementChecked) {
                isAgreementChecked = false;
                ibSignInCheck.setImageResource(com.norlavex.agp.R.drawable.kr_39);
            } else {
                isAgreementChecked = true;
                ibSignInCheck.setImageResource(com.norlavex.agp.R.drawable.kr_40);
            }
        } else if (v.equals(tvSignInAgreement2)) {
            Intent agreementIntent = new Intent(this, AGPAgreementActivity.class);
            agreementIntent.putExtra("isHideRootBG", true);
            startActivity(agreementIntent);
        } else if (v.equals(asmstvSignInGetVerifyCode)) {
            // Clicks during a running cooldown are ignored. CN accepts a phone number or an email,
            // and other publishments accept only an email. Each failed check toasts and returns
            // before the timer starts.
            if (!mVerifyViewCDT.isStarted()) {
                String input = etSignInInput1.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    if (EglsBase.isCNPublishment()) {
                        LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_73));
                    } else {
                        LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_18));
                    }
                    return;
                } else {
                    boolean isPhone = FormatUtil.isPhoneNumber(input);
                    boolean isEMail = FormatUtil.isEmail(input);
                    if (EglsBase.isCNPublishment()) {
                        if (!isPhone && !isEMail) {
                            LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_74));
                            return;
                        } else {
                            // The timer starts before the request so the failure result in
                            // handleResultFromPlatform has a running cooldown to reset. If input
                            // matches both checks, the phone request is sent.
                            mVerifyViewCDT.start();
                            if (isPhone) {
                                AGPNativeHelper.requestEglsMobileVerifyForRegister(input);
                            } else if (isEMail) {
                                AGPNativeHelper.requestEglsMailVerifyForRegister(input);
                            }
                        }
                    } else {
                        if (!isEMail) {
                            LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_22));
                            return;
                        } else {
                            mVerifyViewCDT.start();
                            AGPNativeHelper.requestEglsMailVerifyForRegister(input);
                        }
                    }
                }
            }
        } else if (v.equals(btnSignInAdd)) {
            // Adds a new account from the list page by opening the account form on top, so close
            // returns to the list.
            pageActionStack.push(Action.Client.PAGE_SIGN_IN_EGLS.ordinal());
            changeUI(v);
        } else if (v.equals(btnSignInConfirm)) { // --- 普通登陆点击处理流程 --- //
            // On the base page, confirm acts as guest login with code "0". On the player-info page
            // it logs in with the stored getPlayer().
            if (pageActionStack.peek().intValue() == Action.Client.PAGE_SIGN_IN_BASE.ordinal()) {
                mAGPPlayer.setAccountType("0");
                AGPSession.getInstance().login(this, AGPLoginSettings.isShowLoginProgress(), false, mAGPPlayer);
            } else if (pageActionStack.peek().intValue() == Action.Client.PAGE_SIGN_IN_PLAYER_INFO.ordinal()) {
                AGPSession.getInstance().login(this, AGPLoginSettings.isShowLoginProgress(), false, AGPSession.getInstance().getPlayer());
            } else if (pageActionStack.peek().intValue() == Action.Client.PAGE_SIGN_IN_EGLS.ordinal()) {
                String user = etSignInInput1.getText().toString();
                String pwd = etSignInInput3.getText().toString();
                if (FormatUtil.isEmpty(user)) {
                    LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_1));
                } else {
                    // If spliteWithSpace returns more than one piece, the pieces are joined
                    // without separators, trimmed and written back into the field, so the field
                    // shows what is sent. Example: pieces ["ab", "cd"] give "abcd".
                    String[] nameArray = FormatUtil.spliteWithSpace(user);
                    if (nameArray.length > 1) {
                        String nName = "";
                        for (int i = 0; i < nameArray.length; i++) {
                            nName += nameArray[i];
                        }
                        user = nName.trim();
                        etSignInInput1.setText(user);
                    }
                    if (pwd == null || pwd.equals("")) {
                        LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_2));
                    } else {
                        // The shared mAGPPlayer is updated in place, so its account and password
                        // stay set for any later login click that reuses it.
                        mAGPPlayer.setUserAccount(user, true);
                        mAGPPlayer.setUserPassword(pwd, true);
                        mAGPPlayer.setAccountType("1");
                        AGPSession.getInstance().login(this, AGPLoginSettings.isShowLoginProgress(), false, mAGPPlayer);
                    }
                }
            } else if (pageActionStack.peek().intValue() == Action.Client.PAGE_SIGN_IN_REGISTER_VERIFY.ordinal()) { // 账号注册
                String input1 = etSignInInput1.getText().toString();
                String input2 = etSignInInput2.getText().toString();
                String input3 = etSignInInput3.getText().toString();

                // Checks run in order: account empty, account format for the publishment, code
                // empty, password empty, agreement unchecked. The first failure toasts and stops,
                // so only one message shows per click.
                if (TextUtils.isEmpty(input1)) {
                    if (EglsBase.isCNPublishment()) {
                        LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_73));
                    } else {
                        LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_18));
                    }
                    return;
                } else {
                    boolean isPhone = FormatUtil.isPhoneNumber(input1);
                    boolean isEMail = FormatUtil.isEmail(input1);
                    if (EglsBase.isCNPublishment()) {
                        if (!isPhone && !isEMail) {
                            LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_74));
                            return;
                        }
                    } else {
                        if (!isEMail) {
                            LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_22));
                            return;
                        }
                    }
                    if (TextUtils.isEmpty(input2)) {
                        LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_11));
                        return;
                    } else if (TextUtils.isEmpty(input3)) {
                        LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_2));
                        return;
                    } else {
                        if (!isAgreementChecked) {
                            LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_27));
                            return;
                        } else {
                            // A fresh AGPPlayer carries the typed account and password so the
                            // REGISTER_* success result can log in with them. The progress shown
                            // here is hidden by that handler's failure branches.
                            showProgress();
                            mAGPPlayer = new AGPPlayer();
                            mAGPPlayer.setUserAccount(input1, true);
                            mAGPPlayer.setUserPassword(input3, true);

                            // --- 根据输入类型选择不同的注册方式 --- //
                            if (isPhone) {
                                AGPNativeHelper.requestEglsMobileRegister(input1, input3, input2); // 手机号注册
                            } else if (isEMail) {
                                AGPNativeHelper.requestEglsMailRegister(input1, input3, input2);
                            }
                        }
                    }
                }
            }
        } else if (v.equals(ibSignInGuest) || v.equals(btnSignInGuestKR)) {
            // The KR guest button and the channel-select guest button share this path, which sends
            // the shared mAGPPlayer with account type "0".
            mAGPPlayer.setAccountType("0");
            AGPSession.getInstance().login(this, AGPLoginSettings.isShowLoginProgress(), false, mAGPPlayer);
        } else if (v.equals(ibSignInWeChat)) { // --- WeChat登陆点击处理流程 --- //
            // The same code strings recur elsewhere: "4" here, "5" for QQ, "2" for Google and "3"
            // for Facebook. When getPlayer() is non-null, true is passed where the other paths pass
            // isShowLoginProgress().
            mAGPPlayer.setAccountType("4");
            if (AGPSession.getInstance().getPlayer() != null) {
                AGPSession.getInstance().login(this, true, false, mAGPPlayer);
            } else {
                AGPSession.getInstance().login(this, AGPLoginSettings.isShowLoginProgress(), false, mAGPPlayer);
            }
        } else if (v.equals(ibSignInQQ)) { // --- QQ登陆点击处理流程 --- //
            mAGPPlayer.setAccountType("5");
            if (AGPSession.getInstance().getPlayer() != null) {
                AGPSession.getInstance().login(this, true, false, mAGPPlayer);
            } else {
                AGPSession.getInstance().login(this, AGPLoginSettings.isShowLoginProgress(), false, mAGPPlayer);
            }
        } else if (v.equals(btnSignInGoogle) || v.equals(ibSignInGoogle)) { // --- Google登陆点击处理流程 --- //
            mAGPPlayer.setAccountType("2");
            if (AGPSession.getInstance().getPlayer() != null) {
                AGPSession.getInstance().login(this, true, false, mAGPPlayer);
            } else {
                AGPSession.getInstance().login(this, AGPLoginSettings.isShowLoginProgress(), false, mAGPPlayer);
            }
        } else if (v.equals(btnSignInFacebook) || v.equals(ibSignInFacebook)) { // --- Facebook登陆点击处理流程 --- //
            mAGPPlayer.setAccountType("3");
            if (AGPSession.getInstance().getPlayer() != null) {
                AGPSession.getInstance().login(this, true, false, mAGPPlayer);
            } else {
                AGPSession.getInstance().login(this, AGPLoginSettings.isShowLoginProgress(), false, mAGPPlayer);
            }
        }
    }

    /**
     * Runs after super.onCreate and uses isSwitchAccount and mAGPPlayer, so initData must already
     * have set them. With a session player, an automatic login uses that stored player. Without
     * one, trackEventOneCallLogin fires whenever the rules pass, whether or not the guest login
     * follows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These stored-player and guest logins fire at creation under the same isAutoLoginGuest()/
        // isAutoLoginPlayer() and isSwitchAccount conditions that make changeUI hide the frame.
        if (AGPSession.getInstance().getPlayer() != null) {
            if (AGPLoginSettings.isAutoLoginGuest() && !isSwitchAccount) {
                AGPSession.getInstance().login(this, AGPLoginSettings.isShowLoginProgress(), false, AGPSession.getInstance().getPlayer());
            } else if (AGPLoginSettings.isAutoLoginPlayer() && !isSwitchAccount) {
                AGPSession.getInstance().login(this, AGPLoginSettings.isShowLoginProgress(), false, AGPSession.getInstance().getPlayer());
            }
        } else {
            if (EglsBase.isKRPublishment()) {
                // KR again needs both isRulesAccepted and isPrivacyAccepted before tracking and the
                // automatic guest login.
                if (AGPLoginSettings.isRulesAccepted && AGPLoginSettings.isPrivacyAccepted) {
                    AGPSession.getInstance().getEventTracker().trackEventOneCallLogin();
                    if (AGPLoginSettings.isAutoLoginGuest() && !isSwitchAccount) {
                        mAGPPlayer.setAccountType("0");
                        AGPSession.getInstance().login(this, AGPLoginSettings.isShowLoginProgress(), false, mAGPPlayer);
                    }
                }
            } else {
                if (AGPLoginSettings.isRulesAccepted) {
                    AGPSession.getInstance().getEventTracker().trackEventOneCallLogin();
                    if (AGPLoginSettings.isAutoLoginGuest() && !isSwitchAccount) {
                        mAGPPlayer.setAccountType("0");
                        AGPSession.getInstance().login(this, AGPLoginSettings.isShowLoginProgress(), false, mAGPPlayer);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the cooldown so no further onTick or onFinish touches the code link after the
        // activity is destroyed.
        mVerifyViewCDT.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so holding the key does not pop several pages.
        // Returning true consumes the key, so the default back handling does not also finish the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onPressCross();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Public way to push any page code and redraw. A code with no matching branch in changeUI is
     * still pushed, changes no views, and takes one extra close or back press to remove.
     */
    public void setAction(int action) {
        pageActionStack.push(action);
        changeUI(null);
    }
}
