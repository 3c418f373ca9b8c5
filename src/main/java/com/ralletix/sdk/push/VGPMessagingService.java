/*
 * Handles Firebase Cloud Messaging for the SDK. A new token is saved under the same preference key
 * that VGPInitProvider reads at startup, and the device subscribes to a per-game topic. Each
 * incoming message is turned into a notification from its data fields "Title" and "Message". The
 * notification is posted on channel "1", which VGPInitProvider creates.
 */
package com.ralletix.sdk.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralletix.sdk.R;
import com.ralletix.sdk.commons.Constants;
import com.ralletix.sdk.commons.PreferenceUtils;
import com.ralletix.sdk.commons.Utils;

public class VGPMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        PreferenceUtils.storeString(getApplicationContext(), Constants.FIREBASE_TOKEN, s);
        Utils.log(Constants.FIREBASE_TOKEN, s);
        // With game_id "G", the topic is "newsG".
        FirebaseMessaging.getInstance().subscribeToTopic(String.format("%s%s", FIREBASE_TOPIC, getApplicationContext().getResources().getString(R.string.game_id)));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        notification(message);
    }

    public void notification(RemoteMessage message) {

        Context context = getApplicationContext();

        String title = message.getData().get("Title");
        // A missing or empty title falls back to the app's label.
        if (TextUtils.isEmpty(title)) {
            title = context.getApplicationInfo().loadLabel(this.getPackageManager()).toString();
        }

        String messageStr = message.getData().get("Message");
        // A message without body text shows no notification at all.
        if (messageStr == null || messageStr.isEmpty()) {
            Utils.log("notification not show due message empty");
            return;
        }
        Utils.log("title", title, "Message", messageStr);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "1");
        Intent i = context.getPackageManager().getLaunchIntentForPackage(
                context.getPackageName());

        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent's data. FLAG_IMMUTABLE supplies
        // the explicit mutability flag that newer Android versions require.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setTicker(title);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(messageStr);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageStr));

        int resIconPush = Utils.getDrawableByName(context, "icon_push");
        // A result of 0 is treated as not found, and the app's own icon is used instead.
        if (resIconPush == 0) {
            resIconPush = context.getApplicationInfo().icon;
        }

        int resSmallIconPush = Utils.getDrawableByName(context, "small_icon_push");
        // Without an app-supplied "small_icon_push" drawable, the SDK's bundled small icon is
        // used.
        if (resSmallIconPush == 0) {
            resSmallIconPush = R.drawable.com_ralletix_small_icon_push;
        }

        mBuilder.setSmallIcon(resSmallIconPush);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), resIconPush));
        mBuilder.setColor(ContextCompat.getColor(context, R.color.com_ralletix_text_gray));

        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pendingIntent);
        // The pattern means no delay, then vibrate for 500 ms.
        mBuilder.setVibrate(new long[]{0, 500});
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);

        Notification notification = mBuilder.build();

        // The id is fixed, so each new push replaces the previous notification instead of
        // stacking.
        nm.notify(NOTIFY_CODE, notification);
    }

    /**
     * Topic prefix; the game id is appended to it in onNewToken.
     */
    private static String FIREBASE_TOPIC = "news";
    private static final int NOTIFY_CODE = 24491;
}
