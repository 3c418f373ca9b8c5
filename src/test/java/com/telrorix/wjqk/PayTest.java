/*
 * Drives the game's Pay entry against the servers through the launched game, with launcher coming
 * from GameTest. Before each test the user is logged in by quick play and SGDebug debug mode is
 * on. Each test then calls Pay with an order JSON from Servers.payJson and either works the
 * payment screen or waits for a message to Unity. Results are read from three places: the server's
 * order record via Servers.order, the messages sent to Unity, and the number of payment-finished
 * lines captured by ShadowLog. Each test takes a fresh cpOrderId from Servers.unique, so every
 * order has its own id.
 */
package com.telrorix.wjqk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cynevel.sdk.utils.SGDebug;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends GameTest {

    /**
     * Runs before every test, so each one starts signed in, with debug mode set before any Pay
     * call.
     */
    @Before
    public void logIn() throws Exception {
        Servers.quickPlay(launcher);
        SGDebug.setDebugMode(true);
    }


    /**
     * Counts every captured log message that starts with the payment-finished prefix. Asserting
     * exactly 1 checks that the end of a payment is reported once, neither missed nor repeated.
     */
    private long paymentsFinished() {
        return ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("vgp sdk 支付完成")).count();
    }

    /**
     * The order always carries price "600". The wait is up to 20 s for the pay button to show, and
     * the assertion fails if the screen never appears.
     */
    private void openPayment(String cpOrderId) throws Exception {
        launcher.game.Pay(Servers.payJson(cpOrderId, "600"));
        assertTrue(launcher.waitFor(() -> Servers.shows(launcher, "com_ralletix_fragment_payment_pay_button"), 20000));
    }

    @Test
    public void theWalletPaysTheOrderOfThePaymentScreen() throws Exception {
        String cp = Servers.unique("CP");
        openPayment(cp);
        assertEquals("60 Gems", ((TextView) launcher.view("com_ralletix_fragment_payment_item_text")).getText().toString());
        assertEquals("20000 VND", ((TextView) launcher.view("com_ralletix_fragment_payment_price_text")).getText().toString());
        // The server has recorded the order under this path, and it is not yet paid.
        assertEquals("/smspay/wjqk/yuenan1.0/order", Servers.order(cp).getString("path"));
        assertFalse(Servers.order(cp).getBoolean("paid"));

        // Funds the logged-in user's wallet with 20000, the amount the screen shows as the price,
        // before the tap.
        Servers.config("wallet=" + game.GetUserName() + ":20000");
        launcher.tap("com_ralletix_fragment_payment_pay_button");
        assertTrue(launcher.waitFor(() -> launcher.front() == launcher.game, 20000));
        assertTrue(Servers.order(cp).getBoolean("paid"));
        // Paying and returning to the game produces one finish line.
        assertEquals(1, paymentsFinished());
    }

    /**
     * No wallet is configured in this test before the tap, so the refusal dialog is expected and
     * the order record stays unpaid.
     */
    @Test
    public void anEmptyWalletIsRefusedAndTheOrderStaysUnpaid() throws Exception {
        String cp = Servers.unique("CP");
        openPayment(cp);
        launcher.tap("com_ralletix_fragment_payment_pay_button");
        assertTrue(launcher.waitFor(() -> Servers.dialogMessage(launcher).equals("Not enough balance in the wallet"), 20000));
        assertFalse(Servers.order(cp).getBoolean("paid"));
    }

    /**
     * Closing the screen also brings the game back to the front and logs one finish, while the
     * order stays unpaid.
     */
    @Test
    public void leavingThePaymentScreenUnpaidEndsThePaymentOnce() throws Exception {
        String cp = Servers.unique("CP");
        openPayment(cp);
        launcher.tap("com_ralletix_close_button");
        assertTrue(launcher.waitFor(() -> launcher.front() == launcher.game, 20000));
        assertFalse(Servers.order(cp).getBoolean("paid"));
        assertEquals(1, paymentsFinished());
    }

    /**
     * Price "-100" is sent without openPayment, because no payment screen is expected. The server
     * refuses the order, OnPayFail reaches Unity, and no order record exists.
     */
    @Test
    public void anOrderEventTheServerRefusesIsAPayFailure() throws Exception {
        String cp = Servers.unique("CP");
        launcher.game.Pay(Servers.payJson(cp, "-100"));
        assertTrue(launcher.waitFor(() -> Servers.sent("OnPayFail"), 20000));
        assertNull(Servers.order(cp));
    }

    @Test
    public void aMissingKeyThrowsBeforeAnythingIsSent() throws Exception {
        String cp = Servers.unique("CP");
        // Renaming "vip" to "vipLevel" removes a key Pay reads, so Pay throws JSONException on the
        // calling thread.
        assertThrows(JSONException.class, () -> launcher.game.Pay(Servers.payJson(cp, "600").replace("\"vip\"", "\"vipLevel\"")));
        // The condition is never true, so this just pumps for 1000 ms to let any asynchronous send
        // arrive before checking that no order exists.
        launcher.waitFor(() -> false, 1000);
        assertNull(Servers.order(cp));
    }

    @Test
    public void aSecondPayWithinFiveSecondsIsDropped() throws Exception {
        String first = Servers.unique("CP");
        String second = Servers.unique("CP");
        // Both Pay calls run back to back. Only the first leads to a screen and an order, and the
        // second never reaches the server.
        launcher.game.Pay(Servers.payJson(first, "600"));
        launcher.game.Pay(Servers.payJson(second, "600"));
        assertTrue(launcher.waitFor(() -> Servers.shows(launcher, "com_ralletix_fragment_payment_pay_button"), 20000));
        assertTrue(Servers.order(first) != null);
        assertNull(Servers.order(second));
    }
}
