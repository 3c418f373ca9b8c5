package com.telrorix.wjqk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookActivity;
import com.facebook.share.Sharer;
import com.ralletix.sdk.commons.FacebookShare;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest extends GameTest {


    private ViewGroup unityView() {
        return (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void theSplashShowsOverTheUnityViewOnceAndHides() {
        int children = unityView().getChildCount();
        game.onShowSplash();
        game.onShowSplash();
        assertEquals(children + 1, unityView().getChildCount());
        assertTrue(unityView().getChildAt(children) instanceof ImageView);
        game.HideSplash();
        launcher.pump();
        assertEquals(children, unityView().getChildCount());
    }

    @Test
    public void unityReadsTheBatteryTheNotchAndTheAppsIdentity() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        launcher.pump();
        assertEquals(42f, game.GetBatteryLevel(), 0f);

        View decor = game.getWindow().getDecorView();
        assertEquals(0, game.GetNotchSupportInfo());
        decor.dispatchApplyWindowInsets(cutout(0, 50, 0, 0));
        assertEquals(50, game.GetNotchSupportInfo());
        decor.dispatchApplyWindowInsets(cutout(0, 50, 80, 0));
        assertEquals(80, game.GetNotchSupportInfo());
        decor.dispatchApplyWindowInsets(cutout(30, 50, 80, 0));
        assertEquals(30, game.GetNotchSupportInfo());

        assertEquals("yuenan", game.GetChannel());
        assertEquals("wjqk", game.GetAppKey());
    }

    private static WindowInsets cutout(int left, int top, int right, int bottom) {
        return new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(left, top, right, bottom), null, null, null, null)).build();
    }

    @Test
    public void activityResultsReachFacebooksCallbacks() {
        List<String> results = new ArrayList<>();
        FacebookShare.getInstance().shareImageToFB(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                results.add("success");
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }

            @Override
            public void onError(FacebookException error) {
                results.add("error");
            }
        });
        launcher.pump();
        // Facebook's activity runs as Facebook's app would start it, and its result goes back to the game.
        Intent request = launcher.outsideIntents.get(launcher.outsideIntents.size() - 1);
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, request).setup().get();
        shadowOf(game).receiveResult(request, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        assertEquals("[error]", results.toString());
    }
}
