/*
 * Checks how PayProxy chooses a pay plug-in for a product. Before each case the proxy's product
 * table is replaced by reflection: card is fixed to channel, sms is fixed to sms, and gem has no
 * fixed pay. Each case installs TestPayPlugin instances by type and fail code, sets or clears the
 * server config, and then pay records which plug-in was asked. The calls and results lists keep
 * growing across the pays within one case.
 */
package com.telrorix.wjqk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynevel.sdk.common.DataConfigLoader;
import com.cynevel.sdk.plugin.pay.IPayCallBack;
import com.cynevel.sdk.plugin.pay.IPayPlugin;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.plugin.pay.PayProxy;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.cynevel.sdk.vo.VoSdkServerConfig;
import com.reyun.sdk.ReYunGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayRouteTest extends GameTest {
    private final List<String> calls = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    @Before
    public void plugInProducts() throws Exception {
        TestPayPlugin.set(PayProxy.getInstance(), "mPayDataJSON",
                new KJSONObject("{\"card\":{\"FixedPay\":\"channel\"},\"sms\":{\"FixedPay\":\"sms\"},\"gem\":{}}"));
    }

    /**
     * Arguments come in pairs of type and fail code, for example 201, 0, 202, 500 installs 201
     * succeeding and 202 failing with 500; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private void plugIn(int... typeAndFailCode) throws Exception {
        Map<Integer, IPayPlugin> plugins = new HashMap<>();
        for (int i = 0; i < typeAndFailCode.length; i += 2) {
            plugins.put(typeAndFailCode[i], new TestPayPlugin(typeAndFailCode[i], typeAndFailCode[i + 1], calls));
        }
        TestPayPlugin.plugIn(plugins);
    }

    private void serverConfig(String json) throws Exception {
        // Passing null clears the server config, which is the case with no config at all.
        TestPayPlugin.set(DataConfigLoader.getInstance(), "mVoSdkServerConfig", json == null ? null : new VoSdkServerConfig(new JSONObject(json)));
    }

    /** Pays for the product and lets the busy time pass; answers the plug-in that was asked. */
    private String pay(String productId) throws InterruptedException {
        PayParams params = new PayParams();
        params.setProductId(productId);
        params.setPrice("600");
        PayProxy.getInstance().pay(launcher.game, params, new IPayCallBack() {
            @Override
            public void onSuccess(int code, String msg, PayParams p) {
                results.add("success " + p.getPayPluginType());
            }

            @Override
            public void onFail(int code, String msg, PayParams p) {
                results.add("fail " + code);
            }
        });
        // The pump runs the queued pay work, and Servers.finish lets the busy time pass before the
        // next pay; the last recorded call is returned, so a fallback's earlier call is skipped,
        // and an empty list throws.
        launcher.pump();
        Servers.finish();
        return calls.get(calls.size() - 1);
    }

    @Test
    public void fixedPayTypesChooseTheirPlugin() throws Exception {
        plugIn(201, 0, 202, 0);
        serverConfig("{\"n_channel_pay\":0}");
        // Fixed pay types decide the plug-in: card goes to 201 and sms to 202.
        assertEquals("201 card", pay("card"));
        assertEquals("202 sms", pay("sms"));
        plugIn(202, 0);
        assertEquals("202 sms", pay("sms"));
    }

    @Test
    public void theFirstPayFollowsTheServerConfigAndLaterOnesUseChannelPay() throws Exception {
        plugIn(201, 0, 202, 0);
        serverConfig(null);
        // With no server config the first gem pay goes to 202 and the next one to 201.
        assertEquals("202 gem", pay("gem"));
        assertEquals("201 gem", pay("gem"));
        plugIn(201, 0, 202, 0);
        serverConfig("{\"n_channel_pay\":1}");
        // n_channel_pay 1 sends even the first gem pay to 201.
        assertEquals("201 gem", pay("gem"));
        plugIn(201, 0, 202, 0, 203, 0);
        serverConfig("{\"n_channel_pay\":1,\"snow_pay_first\":1}");
        // With snow_pay_first set and 203 installed, gem and sms go to 203 while card stays on
        // 201.
        assertEquals("203 gem", pay("gem"));
        plugIn(201, 0, 203, 0);
        assertEquals("203 sms", pay("sms"));
        assertEquals("201 card", pay("card"));
    }

    @Test
    public void aFailedSmsPayFallsBackToChannelPayButACancelDoesNot() throws Exception {
        plugIn(201, 0, 202, 500);
        serverConfig(null);
        pay("gem");
        // Fail code 500 from 202 falls back to 201, and the caller sees only 201's success.
        assertEquals("[202 gem, 201 gem]", calls.toString());
        assertEquals("[success 201]", results.toString());

        calls.clear();
        results.clear();
        plugIn(201, 0, 202, 303);
        pay("gem");
        // Fail code 303 gets no fallback and reaches the caller as a failure.
        assertEquals("[202 gem]", calls.toString());
        assertEquals("[fail 303]", results.toString());
    }

    @Test
    public void aSuccessfulPayReachesReyunWithTheRolesLevelAndUnity() throws Exception {
        plugIn(201, 0);
        ReYunGame.events.clear();
        game.Pay(Servers.payJson("CP-ok", "600"));
        launcher.pump();
        assertTrue(Servers.sent("OnPaySuccess"));
        // The last ReYun event must match this whole line for the order id CP-ok passed through
        // game.Pay.
        assertEquals("payment CP-ok yuenan CNY 6.0 60.0 60 Gems 1 12", ReYunGame.events.get(ReYunGame.events.size() - 1));
    }
}
