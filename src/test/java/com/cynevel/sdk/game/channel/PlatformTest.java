/*
 * Robolectric tests of the channel SDK against the test servers that Servers configures, using the
 * game context and launcher from GameTest. They cover the bound login request, order packing and
 * signing, analytics events shifted by the server clock offset, reports of failed order calls, and
 * the ads proxy. Callbacks append strings to the shared results list, and launcher.waitFor waits
 * until a condition holds or a timeout passes. After every test the servers get "reset=1", which
 * undoes settings such as platform_up and clock_skew.
 */
package com.cynevel.sdk.game.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.cynevel.sdk.game.order.OrderEventMrg;
import com.cynevel.sdk.game.order.OrderEventUtils;
import com.cynevel.sdk.plugin.ads.AdsProxy;
import com.cynevel.sdk.plugin.ads.ISGAdsCallback;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.ixderia.analytics.SGAgent;
import com.ixderia.analytics.manager.AppTools;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.MD5Utils;
import com.ixnora.bridge.ChannelSdk;
import com.standin.ads.AdsPlugin;
import com.telrorix.wjqk.GameTest;
import com.telrorix.wjqk.Servers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest extends GameTest {
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> results = new ArrayList<>();

    @After
    public void resetTheServers() throws Exception {
        Servers.config("reset=1");
    }

    /**
     * Logs in on the "qq" channel with "mid" and the given token. It then waits up to 15 seconds
     * for this request's callback to add one more line.
     */
    private void loginBound(String token) throws Exception {
        ChannelSdk.getInstance().loginBoundRequest(game, "qq", "mid", token, null, new ISGLoginCallback() {
            @Override
            public void onCallback(boolean isSuccess, VoSGLoginData data, String hintInfo) {
                // Each line holds the success flag, the login data's cname or null, and the hint
                // text.
                results.add(isSuccess + " " + (data == null ? null : data.cname) + " " + hintInfo);
            }
        });
        int expected = results.size() + 1;
        assertTrue(launcher.waitFor(() -> results.size() == expected, 15000));
    }

    @Test
    public void theLoginRequestAnswersTheLoginDataOrTheFailure() throws Exception {
        loginBound("qq-token-1");
        // A valid token succeeds, with a cname of "qq-" followed by ten hex digits.
        assertTrue(results.get(0).matches("true qq-[0-9a-f]{10} 登录成功"));
        // An empty token makes the server answer a code other than 2000, which the SDK reports as
        // a failed login.
        loginBound("");
        assertEquals("false null 登录失败,服务端返回code!=2000", results.get(1));
        // With the platform server down, no JSON comes back, and the hint becomes the
        // network-or-JSON error.
        Servers.config("platform_up=false");
        loginBound("qq-token-1");
        assertEquals("false null 网络请求异常或所返回的数据不是JSON", results.get(2));
    }

    @Test
    public void anOrderIsPackedWithItsDefaultsAndSigned() {
        OrderEventMrg orders = new OrderEventMrg(game);
        PayParams params = new PayParams();
        params.setProductName("60 Gems");
        params.setPrice("600");
        params.setExtraInfo(new Bundle());
        // With an empty user id argument, both user ids default to the device IMEI, and the
        // description defaults to the product name.
        orders.packPayParams(params, "");
        assertEquals(DeviceUtil.getIMEI(game), params.getSdkUserId());
        assertEquals(params.getSdkUserId(), params.getUserId());
        assertEquals("60 Gems", params.getProductDesc());
        // The SDK order id is "SG" followed by ten digits and six letters or digits; the app order
        // id is 20 characters long.
        assertTrue(params.getSdkOrderId().matches("SG\\d{10}[A-Za-z0-9]{6}"));
        assertEquals(20, params.getAppOrderId().length());
        // A non-empty argument replaces the SDK user id; packPayParams returns the same params it
        // was given.
        assertEquals("M1", orders.packPayParams(params, "M1").getSdkUserId());

        Map<String, String> event = orders.packPayEventData(params);
        // The sign is the MD5 of the app token, phone token, SDK order id, price and SIGN_KEY,
        // joined in that order. With an empty extra bundle, the extra info carries a sub_channel
        // of "NULL".
        assertEquals(MD5Utils.getMD5String(DeviceUtil.getAppToken(game) + DeviceUtil.getPhoneToken(game)
                + params.getSdkOrderId() + "600" + OrderEventUtils.SIGN_KEY), event.get("sign"));
        assertEquals("{\"sub_channel\":\"NULL\"}", event.get("extrainfo"));
    }

    private JSONObject analyticsEvent(String name) throws Exception {
        JSONArray events = Servers.state().getJSONArray("analytics");
        // Searches from the end, so the most recent event with that name is returned; null when
        // none matches.
        for (int i = events.length() - 1; i >= 0; i--) {
            if (name.equals(events.getJSONObject(i).optString("name"))) {
                return events.getJSONObject(i);
            }
        }
        return null;
    }

    private boolean received(String name) {
        // An error while reading the server state counts as not received, so waitFor keeps
        // polling.
        try {
            return analyticsEvent(name) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void analyticsEventsReachTheServerWithTheStoredTimeOffset() throws Exception {
        assertTrue(launcher.waitFor(() -> received("sdk_init"), 15000));
        // A condition that never holds turns waitFor into a 500 ms pause after the init event,
        // before the stored offset is read.
        launcher.waitFor(() -> false, 500);
        long offset = AppTools.getTimeInterval(game);
        // Moves the server clock one hour ahead. The answer to the next event must raise the
        // stored offset by 3,600,000 ms, within 5 seconds either way.
        Servers.config("clock_skew=3600000");
        SGAgent.onPayBeginEvent("gem60", "201");
        assertTrue(launcher.waitFor(() -> Math.abs(AppTools.getTimeInterval(game) - offset - 3600000) < 5000, 15000));

        // Expected time is the local clock plus the new offset. The time recorded on the server
        // must match it within one second.
        long expected = System.currentTimeMillis() + AppTools.getTimeInterval(game);
        SGAgent.onPayEndEvent(1, "gem60", "201");
        assertTrue(launcher.waitFor(() -> received("pay_end"), 15000));
        JSONObject event = analyticsEvent("pay_end");
        assertEquals(6, event.getString("id").length());
        assertEquals("gem60", event.getString("product_id"));
        assertEquals(expected, Long.parseLong(event.getString("time")), 1000);
    }

    @Test
    public void aServerExceptionIsReportedOnlyWhileTheNetworkIsUp() throws Exception {
        OrderEventMrg orders = new OrderEventMrg(game);
        // An unreachable host makes the order call fail, and the failure is reported to analytics
        // as server_exception together with the URL.
        orders.sendPayEvent("http://nowhere.invalid/order", new HashMap<>(), "0", result -> results.add(String.valueOf(result)));
        assertTrue(launcher.waitFor(() -> received("server_exception"), 15000));
        assertEquals("http://nowhere.invalid/order", analyticsEvent("server_exception").getString("url"));

        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device look offline to the SDK.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        orders.sendPayEvent("http://offline.invalid/order", new HashMap<>(), "0", result -> results.add(String.valueOf(result)));
        assertTrue(launcher.waitFor(() -> results.size() == 2, 15000));
        // A one-second pause leaves time for a second report to arrive. The latest
        // server_exception still shows the first URL, so the offline failure was not reported, and
        // both callbacks got false.
        launcher.waitFor(() -> false, 1000);
        assertEquals("http://nowhere.invalid/order", analyticsEvent("server_exception").getString("url"));
        assertEquals("[false, false]", results.toString());
    }

    @Test
    public void adsInitOnceAndHandTheirCallsToThePlugin() throws Exception {
        // Reflection reads the private plugin field so the test can see how many times the
        // plugin's init was called.
        Field field = AdsProxy.class.getDeclaredField("mAdsPlugin");
        field.setAccessible(true);
        AdsPlugin plugin = (AdsPlugin) field.get(AdsProxy.getInstance());
        AdsProxy.getInstance().init(game);
        assertEquals(1, plugin.initCount);

        AdsProxy.getInstance().setAdsCallback(new ISGAdsCallback() {
            @Override
            public void onShow(String scene) {
                results.add("show " + scene);
            }

            @Override
            public void onClose(String scene) {
                results.add("close " + scene);
            }
        });
        // Show and hide reach the callback before these calls return: the list holds both lines
        // straight away, with no waiting.
        AdsProxy.getInstance().showWithScene("main");
        AdsProxy.getInstance().hideWithScene("main");
        assertEquals("[show main, close main]", results.toString());
    }
}
