/*
 * Tests the payment flow after a guest login: an order is passed to the proxy's pay, and the
 * AGPChannelPayActivity that opens is idled, then checked through its intent extras, its views,
 * toasts and callbacks(). The pay channel and unit are settings that must be made before launch.
 * Orders answer as unpaid unless AGSManager.setPaid(true) is set around the call. Each
 * setPaid(true) is reset in a finally block, so later tests again see unpaid orders.
 */
package com.norlavex.platform.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;

import com.game.ssss.zwwx.GameTestCase;
import com.ixtetra.sdk.SDKFactory;
import com.norlavex.agp.R;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.platform.net.AGPBrowserAcitivity;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.support.base.Action;

import org.junit.Test;

public class PayTest extends GameTestCase {
    /**
     * This is the base order. Tests derive variants with String.replace, so each replaced fragment
     * must occur in it exactly once.
     */
    private static final String ORDER =
            "{\"payAmount\":30,\"productId\":\"p1\",\"productName\":\"60 gems\",\"gameTradeNo\":\"A100\",\"pay_type\":1}";

    private void loggedIn() {
        rulesAccepted();
        launch();
        loginAsGuest();
    }

    /**
     * open must come after pay, so the activity the proxy started is the one returned. idle() then
     * runs the queued work so AGPNativeHelper's answer is delivered.
     */
    private static AGPChannelPayActivity pay(String json) {
        SDKFactory.getProxy().pay(json);
        AGPChannelPayActivity pay = open(AGPChannelPayActivity.class);
        idle();
        return pay;
    }

    private static int image(AGPChannelPayActivity pay, int id) {
        return shadowOf(((ImageButton) pay.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A limit of -1 keeps trailing empty pieces, so the count is right even when the text ends
     * with the part. For example, "x PC y PC" split on "PC" gives 3 pieces, which means 2 matches.
     * The part is used as a regex.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    public void googlePlayAnswersUnpaidUnlessPaid() {
        loggedIn();
        AGPChannelPayActivity pay = pay(ORDER);
        // payAmount 30 becomes the text "30.0", and cpOrderInfo joins gameTradeNo and productId
        // with '#'.
        assertEquals("30.0", pay.getIntent().getStringExtra("amount"));
        assertEquals("A100#p1", pay.getIntent().getStringExtra("cpOrderInfo"));
        // On the Google Play path the activity finishes at once and reports PayCancel while
        // nothing is paid.
        assertTrue(pay.isFinishing());
        assertTrue(callbacks().contains("payCallBack PayCancel"));
        AGSManager.setPaid(true);
        try {
            pay(ORDER);
        } finally {
            AGSManager.setPaid(false);
        }
        assertTrue(callbacks().contains("payCallBack PaySuccess"));
    }

    @Test
    public void payType2OpensMyCardsWebPage() {
        loggedIn();
        // pay_type 2 takes myCardPay's web route, whose answer is a URL. newOrder's ids start with
        // "EG", followed by the 13-digit time and a 4-digit counter.
        pay(ORDER.replace("\"pay_type\":1", "\"pay_type\":2"));
        AGPBrowserAcitivity browser = open(AGPBrowserAcitivity.class);
        assertTrue(browser.getIntent().getStringExtra("url").startsWith("http://localhost/mycard/pay?order=EG"));
    }

    @Test
    public void myCardOneStoreAndGashAnswerUnpaid() {
        loggedIn();
        for (String channel : new String[]{"MYCARD", "ONESTORE", "GASH"}) {
            setting("EGLS_PAY_CHANNEL", channel);
            // launch is repeated after each setting so the new channel takes effect. One PayCancel
            // is expected per channel, three in all.
            launch();
            pay(ORDER);
        }
        assertEquals(3, count(callbacks(), "payCallBack PayCancel"));
    }

    @Test
    public void theEglsFrameShowsTheAmountAndWhichCardsOfferIt() {
        setting("EGLS_PAY_CHANNEL", "EGLS");
        setting("EGLS_PAY_UNIT", "CNY");
        loggedIn();
        // "30" occurs only in payAmount, so this order is for 10. The amount text is prefixed with
        // the EGLS_PAY_UNIT value.
        AGPChannelPayActivity pay = pay(ORDER.replace("30", "10"));
        assertEquals("CNY 10.0", text(pay, R.id.tv_payment_amount));
        assertEquals(R.drawable.ts_09, image(pay, R.id.ib_payment_mobile));
        assertEquals(R.drawable.ts_15, image(pay, R.id.ib_payment_unicom));
        assertEquals(R.drawable.ts_12, image(pay, R.id.ib_payment_telecom));
        assertEquals(R.drawable.ts_06, image(pay, R.id.ib_payment_jcard));
        click(pay, R.id.ib_payment_unicom);
        // Each card button's drawable is checked, and for amount 10 the unicom card has no product
        // to offer.
        assertEquals("This card has no product for this amount", toast());
    }

    @Test
    public void alipayAnswersUnpaid() {
        setting("EGLS_PAY_CHANNEL", "EGLS");
        loggedIn();
        click(pay(ORDER), R.id.ib_payment_alipay);
        // Alipay ends in PayFail, not PayCancel like the Google Play path.
        assertTrue(callbacks().contains("payCallBack PayFail"));
    }

    @Test
    public void aPrepaidCardAnswersUnpaidUnlessPaid() {
        setting("EGLS_PAY_CHANNEL", "EGLS");
        loggedIn();
        AGPChannelPayActivity pay = pay(ORDER);
        click(pay, R.id.ib_payment_mobile);
        AGPCardPayActivity card = open(AGPCardPayActivity.class);
        // "12ab" fails cardPay's \d{6,19} check. The later "1234567890" has 10 digits and passes,
        // and "1234" meets the password's 4-digit minimum.
        type(card, R.id.et_card_number, "12ab");
        type(card, R.id.et_card_password, "1234");
        click(card, R.id.btn_card_submit);
        assertEquals("The card number or password is wrong", toast());
        type(card, R.id.et_card_number, "1234567890");
        click(card, R.id.btn_card_submit);
        assertEquals("The card payment is not made", toast());
        // An unpaid card answer gives a toast only: there is no pay callback and the card page
        // stays open for another try.
        assertFalse(callbacks().contains("payCallBack"));
        assertFalse(card.isFinishing());
        AGSManager.setPaid(true);
        try {
            click(card, R.id.btn_card_submit);
        } finally {
            AGSManager.setPaid(false);
        }
        assertTrue(callbacks().contains("payCallBack PaySuccess"));
        assertEquals(Action.Client.MOBILE_PAY_FINISH.ordinal(), shadowOf(card).getResultCode());
        // Feeding the card page's MOBILE_PAY_FINISH result code back to the pay activity makes it
        // finish as well.
        shadowOf(pay).receiveResult(card.getIntent(), shadowOf(card).getResultCode(), null);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void withoutALoginThePayScreenCloses() {
        launch();
        // Without a session, the pay activity finishes on its own.
        AGPNativeHelper.logout();
        assertTrue(pay(ORDER).isFinishing());
    }

    @Test
    public void anOrderWithoutProductWarns() {
        loggedIn();
        // The key and its trailing comma are removed together, so the JSON stays valid and only
        // productId is missing.
        assertTrue(pay(ORDER.replace("\"productId\":\"p1\",", "")).isFinishing());
        assertEquals("The order data is missing", toast());
    }
}
