/*
 * Checks the bridge methods GameMainActivity offers Unity: the splash image shown over the Unity
 * view, the battery level taken from the battery broadcast, the notch size read from display
 * cutout insets, and the channel and app key. GameTest starts the game before each case and lets
 * its pending work end after it.
 */
package com.telrorix.wjqk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest extends GameTest {


    /**
     * The Unity view is taken as the first child of the content frame; the splash is added to it
     * as its newest child.
     */
    private ViewGroup unityView() {
        return (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void theSplashShowsOverTheUnityViewOnceAndHides() throws InterruptedException {
        int children = unityView().getChildCount();
        // Both calls run off the main thread; after the join and pump, only one ImageView may have
        // been added, so the second call must be ignored.
        Thread unity = new Thread(() -> {
            game.onShowSplash();
            game.onShowSplash();
        });
        unity.start();
        unity.join();
        launcher.pump();
        assertEquals(children + 1, unityView().getChildCount());
        assertTrue(unityView().getChildAt(children) instanceof ImageView);
        game.HideSplash();
        launcher.pump();
        assertEquals(children, unityView().getChildCount());
    }

    @Test
    public void unityReadsTheBatteryTheNotchAndTheAppsIdentity() {
        // The battery level arrives by broadcast, and the pump lets the receiver run before it is
        // read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        launcher.pump();
        assertEquals(42f, game.GetBatteryLevel(), 0f);

        View decor = game.getWindow().getDecorView();
        // Traced cases: top 50 gives 50; top 50 with right 80 gives 80; left 30, top 50 and right
        // 80 gives 30, so the result is not the largest side.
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

    /**
     * Builds insets that carry only a cutout with the given safe insets and no bounding
     * rectangles.
     */
    private static WindowInsets cutout(int left, int top, int right, int bottom) {
        return new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(left, top, right, bottom), null, null, null, null)).build();
    }
}
