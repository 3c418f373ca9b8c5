/*
 * Takes one game activity through pause, resume, stop and destroy. It checks that the local
 * server's analytics record a session and an sdk_exit event, the floating button leaves the view
 * tree, and ReYun's last event is exit. It then starts a second game in the same application and
 * expects the floating button again after login. Analytics are polled with waitFor because they
 * reach the server asynchronously.
 */
package com.telrorix.wjqk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralletix.sdk.R;
import com.reyun.sdk.ReYunGame;
import com.unity3d.host.GameLauncher;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void pauseAndResumeReachAnalyticsAndDestroyEndsTheSdks() throws Exception {
        GameLauncher launcher = Servers.startGame();
        Servers.quickPlay(launcher);
        // The view is captured before destroy so its parent can still be checked afterwards.
        View floating = launcher.game.findViewById(R.id.com_ralletix_floating_button);
        // The first entry of the launcher's stack is paused, resumed and paused again, giving
        // analytics a full session to report.
        launcher.stack.get(0).pause().resume().pause();
        assertTrue(launcher.waitFor(() -> analytics("session") > 0, 20000));

        launcher.stack.get(0).stop().destroy();
        assertNull(floating.getParent());
        assertEquals("exit", ReYunGame.events.get(ReYunGame.events.size() - 1));
        assertTrue(launcher.waitFor(() -> analytics("sdk_exit") > 0, 20000));

        // The application outlives the activity: its callbacks still run, and a new game activity
        // gets the SDK and its floating button again.
        RuntimeEnvironment.getApplication().onLowMemory();
        GameLauncher again = Servers.startGame();
        // Login with a null argument is enough to bring the floating button back on the new game
        // activity.
        again.game.Login(null);
        assertTrue(again.waitFor(() -> again.game.findViewById(R.id.com_ralletix_floating_button) != null, 20000));
        again.stack.get(0).pause().stop().destroy();
    }

    /**
     * Counts the analytics entries with the given name in the server state; any failure to fetch
     * or parse counts as 0, so waitFor keeps polling until its timeout.
     */
    private static int analytics(String name) {
        try {
            JSONArray events = Servers.state().getJSONArray("analytics");
            int count = 0;
            for (int i = 0; i < events.length(); i++) {
                count += name.equals(events.getJSONObject(i).optString("name")) ? 1 : 0;
            }
            return count;
        } catch (Exception e) {
            return 0;
        }
    }
}
