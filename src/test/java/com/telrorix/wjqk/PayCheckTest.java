/*
 * Exercises PayCheckMgr's polling of an order's payment state. order registers a 600-cent order
 * with the SDK host as the channel would, signed through OrderEventUtils. payOnAccountServer pays
 * that order through the account server's direct payment from a funded wallet. The callback
 * records each onServerCheckFinish as "success code price", so the list shows how many results
 * arrived and what each one said.
 */
package com.telrorix.wjqk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynevel.sdk.game.order.OrderEventUtils;
import com.cynevel.sdk.plugin.pay.IPaySuperCallBack;
import com.cynevel.sdk.plugin.pay.OrderInfos;
import com.cynevel.sdk.plugin.pay.PayCheckMgr;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayCheckTest extends GameTest {
    /**
     * One entry per finished server check; the other two callbacks record nothing.
     */
    private final List<String> checks = new ArrayList<>();
    private final IPaySuperCallBack caller = new IPaySuperCallBack() {
        @Override
        public void onServerCheckFinish(boolean isSuccess, int code, String msg, OrderInfos orderInfos) {
            checks.add(isSuccess + " " + code + " " + orderInfos.getPrice());
        }

        @Override
        public void onSuccess(int code, String msg, PayParams params) {
        }

        @Override
        public void onFail(int code, String msg, PayParams params) {
        }
    };

    /** An order event as the channel sends it, for 600 cents; answers its params. */
    private PayParams order() throws Exception {
        PayParams params = new PayParams();
        params.setSdkOrderId(OrderEventUtils.getOrderId(18));
        params.setAppOrderId(Servers.unique("CP"));
        params.setPrice("600");
        String appToken = DeviceUtil.getAppToken(launcher.game);
        String phoneToken = DeviceUtil.getPhoneToken(launcher.game);
        // The sign covers the same app token, phone token, order id and price as the body, so
        // changing one of them requires changing the other to match.
        Servers.post("https://region.sdkhost.example/smspay/wjqk/yuenan1.0/order", "app_token=" + appToken
                + "&phone_token=" + phoneToken + "&orderid=" + params.getSdkOrderId() + "&price=600&goodsid=gem60&game_order="
                + params.getAppOrderId() + "&sign=" + OrderEventUtils.getSign(appToken, phoneToken, params.getSdkOrderId(), "600", OrderEventUtils.SIGN_KEY));
        return params;
    }

    private void payOnAccountServer(PayParams params) throws Exception {
        String payer = Servers.unique("payer");
        String token = Servers.register(payer, "secret01").getString("user_token");
        // The payer's wallet is set to 20000 on the server so the direct payment has funds.
        Servers.config("wallet=" + payer + ":20000");
        // partner_token carries the SDK order id, which ties this payment to the order being
        // polled.
        Servers.post(Servers.API + "payment/direct" + Servers.APP, "user_token=" + token
                + "&server_id=1&character_id=R1&item_id=vn.wjqk.gem60&partner_token=" + params.getSdkOrderId());
    }

    @Test
    public void anUnpaidOrderIsPolledUntilItIsPaid() throws Exception {
        PayParams params = order();
        new PayCheckMgr(launcher.game, params, caller).check();
        // A condition that is never true makes waitFor simply wait 3 s; the empty list shows no
        // result was delivered while the order was unpaid.
        launcher.waitFor(() -> false, 3000);
        assertTrue(checks.isEmpty());

        payOnAccountServer(params);
        assertTrue(launcher.waitFor(() -> !checks.isEmpty(), 15000));
        // Once paid, a single result arrives: success true, code 2000, price 600.
        assertEquals("[true 2000 600]", checks.toString());
    }

    @Test
    public void theCountAndTimeLimitsEndInTheTimeoutResult() throws Exception {
        PayCheckMgr byCount = new PayCheckMgr(launcher.game, order(), caller);
        // A maximum of one check, or a 1000 ms timeout, each end with one result of false, -1 and
        // the order's price.
        byCount.setMaxCheckCount(1);
        byCount.check();
        assertTrue(launcher.waitFor(() -> checks.size() == 1, 15000));

        PayCheckMgr byTime = new PayCheckMgr(launcher.game, order(), caller);
        byTime.setTimeOutMillis(1000);
        byTime.check();
        assertTrue(launcher.waitFor(() -> checks.size() == 2, 15000));
        assertEquals("[false -1 600, false -1 600]", checks.toString());
    }
}
