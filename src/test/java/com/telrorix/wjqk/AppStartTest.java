package com.telrorix.wjqk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynevel.sdk.plugin.pay.PayProxy;
import com.cynevel.sdk.plugin.user.UserProxy;
import com.umeng.message.PushAgent;
import com.unity3d.host.GameLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startLoadsThePluginsAndRunsTheApplicationListeners() throws Exception {
        GameLauncher.ensureServers();
        GameLauncher launcher = new GameLauncher();
        launcher.start(true);

        assertTrue(UserProxy.getInstance().isSupportUserPlugin(101));
        assertTrue(PayProxy.getInstance().isSupportPayPlugin(201));
        PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(1, agent.appStartCount);
        assertTrue(agent.deviceToken != null);
    }
}
