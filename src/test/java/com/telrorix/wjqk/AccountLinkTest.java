/*
 * Drives the SDK's account-link screen through the launcher inherited from GameTest and the
 * Servers helpers. Each test creates a user on the test server, logs in, opens the account screen
 * and taps through it. Results are checked three ways: the toast or dialog text, the button
 * background drawable read back through Robolectric, and the auth info stored by PreferenceUtils.
 * Server answers arrive asynchronously, so each check that follows a request waits up to 20
 * seconds.
 */
package com.telrorix.wjqk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.ralletix.sdk.R;
import com.ralletix.sdk.commons.PreferenceUtils;
import com.ralletix.sdk.commons.SDKData;
import com.ralletix.sdk.ui.fragment.AccountLinkFragment;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountLinkTest extends GameTest {
    /**
     * Common prefix of the view id names in the SDK fragment layouts; launcher.tap and
     * launcher.view take id names, not numeric ids.
     */
    private static final String P = "com_ralletix_fragment_";

    /**
     * The user must already exist on the server; it is returned unchanged so a call can create and
     * open in one expression.
     */
    private JSONObject openAccountLink(JSONObject user) throws Exception {
        Servers.loginAs(launcher, user);
        Servers.openAccount(launcher);
        launcher.tap(P + "account_link_button");
        return user;
    }

    /**
     * Resource id the background was inflated from, which lets the test compare it against the
     * linked and unlinked R.drawable variants.
     */
    private int background(String idName) {
        return shadowOf(launcher.view(idName).getBackground()).getCreatedFromResId();
    }

    /**
     * Connect list of the stored auth info; after a logout getUserAuthInfo answers null, so this
     * is only called while a user is logged in.
     */
    private List<Integer> storedConnect() {
        return PreferenceUtils.getUserAuthInfo(RuntimeEnvironment.getApplication()).getConnect();
    }

    @Test
    public void quickPlayLinkAndUnlinkChangeTheButtonAndTheStoredUser() throws Exception {
        openAccountLink(Servers.register(Servers.unique("player"), "secret01"));
        assertEquals(R.drawable.com_ralletix_linkview_quickplay_unlinked_button, background(P + "link_quickplay_button"));
        // Linking is expected to add 2 to the stored connect list and to swap the background to
        // the linked drawable; the second tap undoes both.
        launcher.tap(P + "link_quickplay_button");
        assertTrue(launcher.waitFor(() -> "Quick play linked".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals(R.drawable.com_ralletix_linkview_quickplay_linked_button, background(P + "link_quickplay_button"));
        assertTrue(storedConnect().contains(2));

        launcher.tap(P + "link_quickplay_button");
        assertTrue(launcher.waitFor(() -> "Quick play unlinked".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals(R.drawable.com_ralletix_linkview_quickplay_unlinked_button, background(P + "link_quickplay_button"));
        assertFalse(storedConnect().contains(2));
    }

    @Test
    public void theFacebookButtonStartsFacebooksLoginAndItsResultLinksOrUnlinks() throws Exception {
        openAccountLink(Servers.register(Servers.unique("player"), "secret01"));
        // The tap only starts Facebook's own activity, recorded in outsideIntents, so the test
        // feeds the login result straight into the fragment's callback.
        launcher.tap(P + "link_facebook_button");
        assertEquals("com.facebook.FacebookActivity",
                launcher.outsideIntents.get(launcher.outsideIntents.size() - 1).getComponent().getClassName());

        AccountLinkFragment screen = (AccountLinkFragment) Servers.screen(launcher);
        // A unique id lets the link succeed; success is reported in a dialog rather than a toast,
        // and android:button3 is that dialog's neutral button.
        screen.onFacebookLoginSuccess("fb" + Servers.unique(""), "facebook-token");
        assertTrue(launcher.waitFor(() -> Servers.dialogMessage(launcher).equals("Facebook linked"), 20000));
        launcher.tap("android:button3");
        assertEquals(R.drawable.com_ralletix_linkview_facebook_linked_button, background(P + "link_facebook_button"));
        assertTrue(storedConnect().contains(1));

        // A second success call, here with the id "fb0", ends in the unlinked toast and removes 1
        // from the stored list.
        screen.onFacebookLoginSuccess("fb0", "facebook-token");
        assertTrue(launcher.waitFor(() -> "Facebook unlinked".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertFalse(storedConnect().contains(1));
    }

    @Test
    public void protectingAGuestSetsItsNameAndPasswordOnTheServer() throws Exception {
        // The guest is made directly through the quick_play API with a unique device name; the
        // "user" object of the answer is what loginAs takes.
        JSONObject guest = Servers.post(Servers.API + "account/quick_play" + Servers.APP, "username=" + Servers.unique("device"))
                .getJSONObject("user");
        openAccountLink(guest);
        launcher.tap(P + "link_init_account_button");
        String name = Servers.unique("keeper");
        launcher.type(P + "protect_account_username_edit", name);
        launcher.type(P + "protect_account_password_edit", "secret01");
        launcher.tap(P + "protect_account_submit_button");

        assertTrue(launcher.waitFor(() -> "Account protected".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals(name, PreferenceUtils.getUserAuthInfo(RuntimeEnvironment.getApplication()).getUsername());
        assertFalse(PreferenceUtils.getUserAuthInfo(RuntimeEnvironment.getApplication()).getShow_protect_dialog());
        // Confirms on the server that the new name and password work: signing in with the MD5 of
        // the password returns code 200.
        assertEquals(200, Servers.post(Servers.API + "account/signin" + Servers.APP,
                "username=" + name + "&password=" + com.ralletix.sdk.commons.Utils.md5("secret01")).getInt("code"));
    }

    @Test
    public void updatePasswordChecksTheFieldsAndLogsOutOnSuccess() throws Exception {
        openAccountLink(Servers.register(Servers.unique("player"), "secret01"));
        launcher.tap(P + "link_init_account_button");
        // The form is checked in a fixed order: current password, then the length of the new one,
        // then the match. With secret02 and secret03 the length passes and only the mismatch is
        // reported.
        assertEquals("Enter your current password", Servers.refusal(launcher, P + "update_password_submit_button"));
        launcher.type(P + "update_password_current_password_edit", "secret01");
        assertEquals("The password needs at least 6 characters", Servers.refusal(launcher, P + "update_password_submit_button"));
        launcher.type(P + "update_password_password_edit", "secret02");
        launcher.type(P + "update_password_confirm_password_edit", "secret03");
        assertEquals("The passwords do not match", Servers.refusal(launcher, P + "update_password_submit_button"));

        launcher.type(P + "update_password_confirm_password_edit", "secret02");
        launcher.tap(P + "update_password_submit_button");
        // A successful change sends OnLoginOut to the game and clears the stored auth info.
        assertTrue(launcher.waitFor(() -> Servers.sent("OnLoginOut"), 20000));
        assertNull(PreferenceUtils.getUserAuthInfo(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void notTodayHidesTheAdForTheRestOfTheDay() throws Exception {
        JSONObject user = Servers.register(Servers.unique("player"), "secret01");
        Servers.loginAs(launcher, user);
        // After login an ad dialog appears once its image has loaded. Tapping the image opens the
        // event URL outside the app, and "not show today" closes the dialog.
        assertTrue(launcher.waitFor(() -> launcher.frontDialog() != null
                && ((android.widget.ImageView) launcher.view("image")).getDrawable() != null, 20000));
        launcher.tap("image");
        assertEquals("https://event.vgp.example/", launcher.outsideIntents.get(launcher.outsideIntents.size() - 1).getDataString());
        launcher.tap("button_not_show_today");
        assertNull(launcher.frontDialog());

        // Logging in again with the same user, rebuilt from SDKData through Gson, must show no
        // dialog on the same day.
        Servers.loginAs(launcher, new JSONObject(new Gson().toJson(SDKData.getInstance().getUser())));
        assertNull(launcher.frontDialog());
    }
}
