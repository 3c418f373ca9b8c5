/*
 * Calling Pay before any login is expected to open the sign-in screen, and the server must hold no
 * order for the game's order id.
 */
package com.telrorix.wjqk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.unity3d.host.GameLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayBeforeLoginTest {

    @Test
    public void payBeforeLoginOpensTheSignInAndSendsNoOrder() throws Exception {
        GameLauncher launcher = Servers.startGame();
        // A unique order id means an order left by another case cannot match the null check.
        String cp = Servers.unique("CP");
        launcher.game.Pay(Servers.payJson(cp, "600"));
        assertTrue(launcher.waitFor(() -> Servers.shows(launcher, "com_ralletix_fragment_sign_in_login_button"), 20000));
        assertNull(Servers.order(cp));
        Servers.finish();
    }
}
