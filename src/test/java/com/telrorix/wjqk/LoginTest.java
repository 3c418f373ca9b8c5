/*
 * Covers the login paths through the sign-in screens, driven by the launcher's taps and typing:
 * password, wrong password, quick play, registration, a login refused by the server, a stored
 * token, switching accounts, and logout and exit. Each case uses fresh unique names so accounts
 * made by other cases cannot collide. Success is detected by the OnLoginSuccess message sent to
 * Unity.
 */
package com.telrorix.wjqk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ralletix.sdk.commons.SDKData;
import com.ralletix.sdk.ui.BaseActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends GameTest {



    @Test
    public void passwordLoginHandsThePlatformAccountToUnity() throws Exception {
        String name = Servers.unique("player");
        Servers.register(name, "secret01");
        Servers.signIn(launcher, name, "secret01");

        assertTrue(launcher.waitFor(() -> Servers.sent("OnLoginSuccess"), 20000));
        assertEquals(name, game.GetUserName());
        // The user id is C followed by digits, and the SDK token is 32 lowercase hex characters
        // that must differ from the platform account's own user token.
        assertTrue(game.GetUserId().matches("C\\d+"));
        assertTrue(game.GetSDKToken().matches("[0-9a-f]{32}"));
        assertNotEquals(SDKData.getInstance().getUser().getUser_token(), game.GetSDKToken());
    }

    @Test
    public void aWrongPasswordShowsAnErrorAndKeepsTheSignInScreen() throws Exception {
        String name = Servers.unique("player");
        Servers.register(name, "secret01");
        Servers.signIn(launcher, name, "secret02");

        assertTrue(launcher.waitFor(() -> Servers.dialogMessage(launcher).equals("Wrong user name or password"), 20000));
        // After a wrong password a BaseActivity stays in front, and Unity receives no message at
        // all.
        assertTrue(launcher.front() instanceof BaseActivity);
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void quickPlayLogsIn() throws Exception {
        Servers.openSignIn(launcher);
        launcher.tap("com_ralletix_fragment_sign_in_quick_play_button");
        assertTrue(launcher.waitFor(() -> Servers.sent("OnLoginSuccess"), 20000));
        assertTrue(game.GetUserName().startsWith("guest"));
    }

    @Test
    public void registeringFromTheSignInScreenLogsIn() throws Exception {
        String name = Servers.unique("newbie");
        Servers.openSignIn(launcher);
        launcher.tap("com_ralletix_fragment_sign_in_register_button");
        launcher.type("com_ralletix_fragment_register_username_edit", name);
        launcher.type("com_ralletix_fragment_register_password_edit", "secret01");
        launcher.type("com_ralletix_fragment_register_confirm_password_edit", "secret01");
        launcher.type("com_ralletix_fragment_register_email_edit", name + "@mail.vn");
        launcher.tap("com_ralletix_fragment_register_button");

        assertTrue(launcher.waitFor(() -> Servers.sent("OnLoginSuccess"), 20000));
        assertEquals(name, game.GetUserName());
    }

    @Test
    public void aRefusedPlatformLoginCheckIsALoginFailure() throws Exception {
        String name = Servers.unique("player");
        Servers.register(name, "secret01");
        // This server setting makes the login check refuse; the finally block restores it so later
        // cases on the same server are unaffected.
        Servers.config("platform_login=false");
        try {
            Servers.signIn(launcher, name, "secret01");
            assertTrue(launcher.waitFor(() -> Servers.sent("OnLoginFail"), 20000));
            assertFalse(Servers.sent("OnLoginSuccess"));
            // After the failure the user id is an empty string, not null.
            assertEquals("", game.GetUserId());
        } finally {
            Servers.config("platform_login=true");
        }
    }

    @Test
    public void anAccountStoredByAnEarlierLoginLogsInWithItsToken() throws Exception {
        String name = Servers.unique("player");
        // The JSON returned by register is handed to loginAs, which logs in with the stored
        // account instead of the sign-in form.
        Servers.loginAs(launcher, Servers.register(name, "secret01"));
        assertEquals(name, game.GetUserName());
    }

    @Test
    public void switchLoginShowsTheSignInAgainForAnotherAccount() throws Exception {
        String first = Servers.unique("player");
        String second = Servers.unique("player");
        Servers.register(first, "secret01");
        Servers.register(second, "secret02");
        Servers.signIn(launcher, first, "secret01");
        assertTrue(launcher.waitFor(() -> Servers.sent("OnLoginSuccess"), 20000));
        // Clearing Unity's messages makes the later OnLoginSuccess check count only the second
        // login.
        UnityPlayer.messages.clear();

        game.SwitchLogin();
        assertTrue(launcher.waitFor(() -> Servers.shows(launcher, "com_ralletix_fragment_sign_in_login_button"), 20000));
        launcher.type("com_ralletix_fragment_sign_in_username_edit", second);
        launcher.type("com_ralletix_fragment_sign_in_password_edit", "secret02");
        launcher.tap("com_ralletix_fragment_sign_in_login_button");

        assertTrue(launcher.waitFor(() -> Servers.sent("OnLoginSuccess"), 20000));
        assertEquals(second, game.GetUserName());
    }

    @Test
    public void logoutAndExitReachUnity() throws Exception {
        // Logout and exit need no login first; each call is pumped so its queued main-thread work
        // runs before the message check.
        game.Logout();
        launcher.pump();
        assertTrue(Servers.sent("OnLoginOut"));
        game.Exit();
        launcher.pump();
        assertTrue(Servers.sent("OnShowExitDialog"));
    }
}
