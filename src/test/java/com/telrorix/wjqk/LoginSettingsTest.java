/*
 * Registers an account, signs in with it, and waits until Unity is told of the login and the game
 * activity is in front. It then closes the image shown after login and opens the account screen
 * through the floating button. The id and name shown there must match the account, and the
 * recharge and support buttons must open the wallet and help links outside the app.
 */
package com.telrorix.wjqk;

import static org.junit.Assert.assertEquals;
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
        long id = Servers.register(name, "secret01").getLong("id");
        Servers.signIn(launcher, name, "secret01");
        // The check also waits for the game to be in front, so the floating button lookup does not
        // run against the sign-in activity.
        assertTrue(launcher.waitFor(() -> Servers.sent("OnLoginSuccess") && launcher.front() == launcher.game, 20000));

        assertNotNull(launcher.game.findViewById(R.id.com_ralletix_floating_button));
        launcher.tap("image_close");

        launcher.tap("com_ralletix_floating_button");
        assertTrue(launcher.waitFor(() -> Servers.shows(launcher, "com_ralletix_fragment_account_recharge_button"), 20000));
        assertEquals("ID: " + id, Servers.text(launcher, "com_ralletix_fragment_account_id_text"));
        assertEquals(name, Servers.text(launcher, "com_ralletix_fragment_account_name_text"));
        launcher.tap("com_ralletix_fragment_account_recharge_button");
        launcher.tap("com_ralletix_fragment_support_button");
        // Recharge was tapped before support, so the wallet link is the second-to-last outside
        // intent and the help link is the last.
        assertEquals("https://pay.vgp.example/wallet", launcher.outsideIntents.get(launcher.outsideIntents.size() - 2).getDataString());
        assertEquals("https://help.vgp.example/", launcher.outsideIntents.get(launcher.outsideIntents.size() - 1).getDataString());
        Servers.finish();
    }
}
