/*
 * Checks the game's start-up through GameLauncher under Robolectric, once with a true start flag
 * and once with false. With true, it expects the user and pay plug-ins, the push agent and the
 * proxy-creation log line to be in place. With false, it walks the explanation dialog, a refused
 * system permission request and the refusal dialog's settings button. The @Before hook runs
 * GameLauncher.ensureServers before either case.
 */
package com.telrorix.wjqk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.TextView;

import com.cynevel.sdk.plugin.pay.PayProxy;
import com.cynevel.sdk.plugin.user.UserProxy;
import com.umeng.message.PushAgent;
import com.unity3d.host.GameLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * JUnit builds a new test instance for each method, so each case gets its own launcher and
     * neither sees the other's dialogs or recorded intents.
     */
    private final GameLauncher launcher = new GameLauncher();

    @Before
    public void servers() throws Exception {
        GameLauncher.ensureServers();
    }

    @Test
    public void startLoadsThePluginsAndRunsTheApplicationListeners() throws Exception {
        launcher.start(true);

        // The type numbers are the ones the start path is expected to register; both plug-ins must
        // be ready as soon as start returns.
        assertTrue(UserProxy.getInstance().isSupportUserPlugin(101));
        assertTrue(PayProxy.getInstance().isSupportPayPlugin(201));
        // Exactly one counted start: a listener that ran twice, or not at all, fails here.
        assertEquals(1, PushAgent.getInstance(RuntimeEnvironment.getApplication()).appStartCount);
        assertNotNull(PushAgent.getInstance(RuntimeEnvironment.getApplication()).deviceToken);
        // Matches the exact message among every log line Robolectric captured, so the tag is not
        // checked.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("*********onProxyCreate*********")));
    }

    @Test
    public void withoutPermissionsTheExplanationAsksTheSystemAndARefusalShowsTheRefuseDialog() throws Exception {
        launcher.start(false);
        AlertDialog explanation = (AlertDialog) launcher.frontDialog();
        assertTrue(((TextView) explanation.findViewById(android.R.id.message)).getText().toString().startsWith("Chào bạn!"));
        // The explanation dialog alone must not have sent any intent outside the app.
        assertTrue(launcher.outsideIntents.isEmpty());

        // The click only posts work to the main looper, so pump must run it before a permission
        // request exists to be answered.
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        launcher.pump();
        launcher.answerPermissionRequest(false);

        AlertDialog refuse = (AlertDialog) launcher.frontDialog();
        assertEquals("Game cần thông tin thiết bị, microphone và quyền hạn bộ nhớ, hãy đến cài đặt để mở",
                ((TextView) refuse.findViewById(android.R.id.message)).getText().toString());
        // The negative button leads to settings; only the newest recorded outside intent is
        // checked, so earlier ones do not matter.
        refuse.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        launcher.pump();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, launcher.outsideIntents.get(launcher.outsideIntents.size() - 1).getAction());
    }
}
