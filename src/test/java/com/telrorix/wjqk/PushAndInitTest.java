/*
 * Checks the SDK's push handling and its start-up setup inside Robolectric. VGPMessagingService is
 * built directly with Robolectric.setupService and fed data messages or a new token. The init test
 * instead waits on the game that GameTest launched, whose manifest providers run before
 * GameMainActivity. Results are read from the NotificationManager shadow, PreferenceUtils,
 * Constants, and the fields that the FirebaseMessaging and AppsFlyerLib classes expose: topics,
 * tracking and conversionListener.
 */
package com.telrorix.wjqk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.ralletix.sdk.commons.Constants;
import com.ralletix.sdk.commons.PreferenceUtils;
import com.ralletix.sdk.commons.SDKData;
import com.ralletix.sdk.push.VGPMessagingService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushAndInitTest extends GameTest {
    /**
     * The application context, set before each test and used for system services and preferences.
     */
    private Context app;

    @Before
    public void app() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a message whose only content is data entries under the keys "Title" and "Message".
     */
    private static RemoteMessage message(String title, String text) {
        Map<String, String> data = new HashMap<>();
        data.put("Title", title);
        data.put("Message", text);
        return new RemoteMessage(data);
    }

    /**
     * Walks through three messages. Empty title and text post nothing. Empty title with text posts
     * on channel "1", with the title falling back to "WJQK". A third message titled "Event" still
     * leaves one notification, now titled "Event", so each new notification replaces the previous
     * one.
     */
    @Test
    public void aDataMessageBecomesANotificationOnChannelOne() {
        VGPMessagingService service = Robolectric.setupService(VGPMessagingService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(message("", ""));
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(message("", "Double gems tonight"));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("1", notification.getChannelId());
        assertEquals("WJQK", shadowOf(notification).getContentTitle().toString());
        assertEquals("Double gems tonight", shadowOf(notification).getContentText().toString());
        // Masks the FLAG_IMMUTABLE bit out of the content intent's flags.
        assertTrue((shadowOf(notification.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);

        service.onMessageReceived(message("Event", "Boss at 8"));
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Event", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle().toString());
    }

    /**
     * The token is kept under FIREBASE_TOKEN, and the topic subscribed to is "news1045".
     */
    @Test
    public void aNewTokenIsStoredAndSubscribesTheGamesTopic() {
        Robolectric.setupService(VGPMessagingService.class).onNewToken("push-token-1");
        assertEquals("push-token-1", PreferenceUtils.getString(app, Constants.FIREBASE_TOKEN));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("news1045"));
    }

    @Test
    public void theInitProviderSetsTheSdkUp() throws Exception {
        // Waits up to 20 s for the payment config, which is loaded asynchronously during start-up.
        assertTrue(launcher.waitFor(() -> SDKData.getInstance().getPaymentConfig() != null, 20000));
        assertNotNull(SDKData.getInstance().getServerConfig());
        assertEquals("https://api.vgp.example:443/1045/6/", Constants.API_URL);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Start-up creates channel "1", the same channel that push notifications use.
        assertNotNull(manager.getNotificationChannel("1"));
        assertTrue(Long.parseLong(PreferenceUtils.getString(app, Constants.APP_START_TIME_KEY)) > 0);

        // Feeding conversion data through the listener registered at start-up stores media_source
        // in preferences and campaign in Constants.CAMPAIGN.
        assertTrue(AppsFlyerLib.getInstance().tracking);
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("media_source", "facebook_ads");
        conversion.put("campaign", "launch");
        AppsFlyerLib.getInstance().conversionListener.onConversionDataSuccess(conversion);
        assertEquals("facebook_ads", PreferenceUtils.getString(app, Constants.MEDIA_SOURCE_KEY));
        assertEquals("launch", Constants.CAMPAIGN);
    }
}
