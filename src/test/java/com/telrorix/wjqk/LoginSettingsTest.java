package com.telrorix.wjqk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralletix.sdk.R;
import com.unity3d.host.GameLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginSettingsTest {

    @Test
    public void svhPutsTheFloatingButtonOnTheGameAndAdsShowAfterLogin() throws Exception {
        GameLauncher launcher = Servers.startGame();
        String name = Servers.unique("player");
        Servers.register(name, "secret01");
        Servers.signIn(launcher, name, "secret01");
        assertTrue(launcher.waitFor(() -> Servers.sent("OnLoginSuccess") && launcher.front() == launcher.game, 20000));

        assertNotNull(launcher.game.findViewById(R.id.com_ralletix_floating_button));
        assertNotNull(launcher.view("button_not_show_today"));
        assertNotNull(launcher.view("image_close"));
        Servers.finish();
    }
}
