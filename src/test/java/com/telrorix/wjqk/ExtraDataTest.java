/*
 * Drives SubmitExtraData with role JSON and a numeric event code, then checks what reaches the
 * recorded event lists of ReYun, Firebase and AppsFlyer and what ChannelSdk stores. Before each
 * case it waits for the payment config and clears all three lists, so each assertion sees only
 * that case's events. submit pumps the launcher after every call, so work posted to the main
 * thread has run before anything is checked. Tracker events are strings whose name is the text
 * before the first space.
 */
package com.telrorix.wjqk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.cynevel.sdk.plugin.user.UserExtraData;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnora.bridge.ChannelSdk;
import com.ralletix.sdk.commons.SDKData;
import com.ralletix.sdk.tracking.AVGPTracking;
import com.ralletix.sdk.tracking.VGPTracking;
import com.reyun.sdk.ReYunGame;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExtraDataTest extends GameTest {
    /**
     * These point at the trackers' own live lists, so clearing or reading them here acts on what
     * the code under test appends.
     */
    private List<String> firebase;
    private List<String> appsFlyer;

    @Before
    public void clearTheRecords() throws Exception {
        // The purchase case depends on the payment config, so every case waits up to 20 s for it
        // to load.
        assertTrue(launcher.waitFor(() -> SDKData.getInstance().getPaymentConfig() != null, 20000));
        firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events;
        appsFlyer = AppsFlyerLib.getInstance().events;
        firebase.clear();
        appsFlyer.clear();
        ReYunGame.events.clear();
    }

    /**
     * The extra text is spliced in before the closing brace and must start with a comma, for
     * example ",\"sex\":1"; an empty string leaves only the base fields.
     */
    private static String role(String extra) {
        return "{\"roleID\":\"R1\",\"roleName\":\"Hero\",\"roleLevel\":7,\"serverID\":3,\"serverName\":\"S3\","
                + "\"createRoleTime\":1700000000,\"vip\":3,\"accountID\":\"A1\"" + extra + "}";
    }

    private void submit(String data, int code) throws JSONException {
        launcher.game.SubmitExtraData(data, code);
        launcher.pump();
    }

    /**
     * The trailing space makes the name match whole, so "purchase" matches "purchase {...}" but
     * not "purchased {...}".
     */
    private static boolean has(List<String> events, String name) {
        return events.stream().anyMatch(e -> e.startsWith(name + " "));
    }

    @Test
    public void roleEventsReachReyunAndTheTrackingChain() throws Exception {
        // Code 1 is expected to report nothing to any tracker.
        submit(role(",\"sex\":1"), 1);
        assertTrue(ReYunGame.events.isEmpty() && firebase.isEmpty() && appsFlyer.isEmpty());

        submit(role(",\"sex\":1"), 2);
        // Code 2 produces the register line, and sex 1 appears as M.
        assertEquals("register A1 registered M 0 S3 Hero", ReYunGame.events.get(0));
        assertTrue(has(firebase, "vt_character_created") && has(appsFlyer, "vt_character_created"));

        submit(role(",\"sex\":2"), 3);
        // Sex 2 appears as F; ReYun's list keeps order, so this is the second event.
        assertEquals("login A1 7 S3 Hero F 0", ReYunGame.events.get(1));
        submit(role(",\"sex\":9"), 2);
        // A sex value outside 1 and 2, such as 9, appears as O.
        assertTrue(ReYunGame.events.get(2).contains(" O "));

        // Code 5 builds its event names from roleLevel 7.
        submit(role(""), 5);
        assertTrue(has(firebase, "level_up_7") && has(appsFlyer, "af_level_achieved_7"));
    }

    @Test
    public void clickAndLevelEventsCarryTheirExtraData() throws Exception {
        // The stored extra data is private, so it is read by reflection from the ChannelSdk
        // singleton after each submit.
        Field stored = ChannelSdk.class.getDeclaredField("userExtraData");
        stored.setAccessible(true);
        submit(role(",\"af_adrev_ad_type\":\"banner\""), 6);
        assertEquals("banner", ((UserExtraData) stored.get(ChannelSdk.getInstance())).getExtraData());
        submit(role(",\"af_level\":\"12\""), 7);
        assertEquals("12", ((UserExtraData) stored.get(ChannelSdk.getInstance())).getExtraData());
        assertEquals("level_achieved", ((UserExtraData) stored.get(ChannelSdk.getInstance())).getType());
    }

    @Test
    public void vipAndPaymentScreenEventsReachTheTrackingChain() throws Exception {
        // Code 8 names its events after vip 3, and code 9 reports the payment screen opening.
        submit(role(""), 8);
        assertTrue(has(firebase, "unlock_achievement_3") && has(appsFlyer, "af_achievement_unlocked_3"));
        submit(role(""), 9);
        assertTrue(has(firebase, "vt_form_payment_open") && has(appsFlyer, "vt_form_payment_open"));
    }

    @Test
    public void downloadAndExtractEventsAreFirstTimeUntilTheFirstSuccess() throws Exception {
        // The trace is begin, failed, progress 50, success, begin; only success (11) clears the
        // first-time flag, so the failure keeps the prefix and the final begin loses it.
        submit("", 10);
        submit("", 12);
        submit("50", 13);
        submit("", 11);
        submit("", 10);
        assertEquals("[vt_first_time_resource_download_begin, vt_first_time_resource_download_failed, "
                + "vt_resource_download_50, vt_first_time_resource_download_success, vt_resource_download_begin]", names(firebase));
        assertFalse(AVGPTracking.IS_FIRST_TIME_RESOURCE_DOWNLOAD);
        firebase.clear();

        // The extract codes follow the same rule: the first-time prefix lasts until success (15).
        submit("", 14);
        submit("", 16);
        submit("", 15);
        submit("", 14);
        assertEquals("[vt_first_time_resource_extract_begin, vt_first_time_resource_extract_failed, "
                + "vt_first_time_resource_extract_success, vt_resource_extract_begin]", names(firebase));
        // A progress value that is not a number makes code 13 throw NumberFormatException to the
        // caller.
        assertThrows(NumberFormatException.class, () -> launcher.game.SubmitExtraData("half", 13));
    }

    /**
     * An event with no space makes indexOf return -1, so substring throws rather than returning a
     * name.
     */
    private static String names(List<String> events) {
        return events.stream().map(e -> e.substring(0, e.indexOf(' '))).collect(java.util.stream.Collectors.toList()).toString();
    }

    @Test
    public void thePurchaseGoesToFirebaseOnlyWhenThePaymentConfigSaysSo() throws Exception {
        submit(role(",\"recharge_price\":20000"), 17);
        assertTrue(has(firebase, "purchase") && has(appsFlyer, "af_purchase"));
        // A purchase also sets the PU user property to "Android" on Firebase.
        assertEquals("Android", FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).userProperties.get("PU"));

        firebase.clear();
        appsFlyer.clear();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Gson fills only firebase_int, so the rest of the config takes default values; after
        // this, the purchase should skip Firebase but still reach AppsFlyer.
        SDKData.getInstance().setPaymentConfig(gson.fromJson("{\"firebase_int\":false}", com.ralletix.sdk.model.PaymentConfig.class));
        submit(role(",\"recharge_price\":20000"), 17);
        assertFalse(has(firebase, "purchase"));
        assertTrue(has(appsFlyer, "af_purchase"));
    }

    @Test
    public void anEventWithANullValueReachesEveryTracker() {
        Bundle params = new Bundle();
        // A null value in the Bundle must not stop either tracker from logging the event.
        params.putString("source", null);
        VGPTracking.getInstance().logEvent("vt_share", params);
        assertTrue(has(firebase, "vt_share") && has(appsFlyer, "vt_share"));
    }

    @Test
    public void aMissingFieldThrowsBeforeAnythingIsReported() throws Exception {
        // Renaming vip to vipLevel, or leaving out sex, throws JSONException; the pump afterwards
        // shows nothing was queued before the throw.
        assertThrows(JSONException.class, () -> launcher.game.SubmitExtraData(role(",\"sex\":1").replace("\"vip\"", "\"vipLevel\""), 2));
        assertThrows(JSONException.class, () -> launcher.game.SubmitExtraData(role(""), 2));
        launcher.pump();
        assertTrue(ReYunGame.events.isEmpty() && firebase.isEmpty() && appsFlyer.isEmpty());
    }
}
