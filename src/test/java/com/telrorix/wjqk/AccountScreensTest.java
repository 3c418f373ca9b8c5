/*
 * Covers the SDK's sign-in, register, forgot-password and profile screens, plus its network error
 * interceptor, driving the UI through the launcher and the test-server helpers. Local form checks
 * are read through Servers.refusal, and server outcomes through toasts or the launcher returning
 * to the game activity. Several tests change the SDKData singleton's config after login and before
 * opening a screen, so the screen takes the changed branch when it is built.
 */
package com.telrorix.wjqk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.view.View;

import com.ralletix.sdk.commons.SDKData;
import com.ralletix.sdk.network.ErrorCatchInterceptor;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends GameTest {
    private static final String P = "com_ralletix_fragment_";



    /**
     * Registers a fresh unique user with a fixed password and logs it in, returning whatever
     * loginAs returns.
     */
    private JSONObject loginNewAccount() throws Exception {
        return Servers.loginAs(launcher, Servers.register(Servers.unique("player"), "secret01"));
    }

    /**
     * The profile loads asynchronously, so the helper waits until the username field is shown and
     * filled; asserts on the fields before that point would read empty values.
     */
    private void editProfile() throws Exception {
        Servers.openAccount(launcher);
        launcher.tap(P + "account_edit_profile_button");
        assertTrue(launcher.waitFor(() -> Servers.shows(launcher, P + "edit_profile_username_edit")
                && Servers.text(launcher, P + "edit_profile_username_edit").length() > 0, 20000));
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
     */
    private boolean shown(String idName) {
        return launcher.view(idName).getVisibility() == View.VISIBLE;
    }

    @Test
    public void registerChecksTheFormInOrder() throws Exception {
        Servers.openSignIn(launcher);
        launcher.tap(P + "sign_in_register_button");
        launcher.type(P + "register_username_edit", "abc");
        launcher.type(P + "register_password_edit", "abc");
        launcher.type(P + "register_confirm_password_edit", "abd");
        launcher.type(P + "register_email_edit", "abc@mail");
        assertEquals("The user name needs at least 6 characters", Servers.refusal(launcher, P + "register_button"));
        launcher.type(P + "register_username_edit", "abcdef");
        assertEquals("The password needs at least 6 characters", Servers.refusal(launcher, P + "register_button"));
        launcher.type(P + "register_password_edit", "abcdef");
        assertEquals("The passwords do not match", Servers.refusal(launcher, P + "register_button"));
        launcher.type(P + "register_confirm_password_edit", "abcdef");
        launcher.tap(P + "register_button");
        assertEquals("The e-mail address is not valid", ShadowToast.getTextOfLatestToast());
        assertTrue(Servers.shows(launcher, P + "register_button"));
    }

    @Test
    public void forgotPasswordByEmailSendsTheServersAnswerAndCloses() throws Exception {
        String name = Servers.unique("player");
        Servers.register(name, "secret01");
        Servers.openSignIn(launcher);
        launcher.tap(P + "sign_in_forgot_password_button");
        launcher.tap(P + "forgot_pass_chooser_email_button");
        launcher.type(P + "forgot_pass_input_edit", "not-an-email");
        // An invalid address is refused locally. A valid one goes to the server, after which the
        // screen closes back to the game and the toast names the address.
        assertEquals("The e-mail address is not valid", Servers.refusal(launcher, P + "forgot_pass_input_submit_button"));

        launcher.type(P + "forgot_pass_input_edit", name + "@mail.vn");
        launcher.tap(P + "forgot_pass_input_submit_button");
        assertTrue(launcher.waitFor(() -> launcher.front() == launcher.game, 20000));
        assertEquals("A reset link was sent to " + name + "@mail.vn", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordByMobileShowsTheInstructionsForTheNumber() throws Exception {
        Servers.openSignIn(launcher);
        launcher.tap(P + "sign_in_forgot_password_button");
        launcher.tap(P + "forgot_pass_chooser_mobile_button");
        // Submitting with an empty number keeps the input screen open.
        launcher.tap(P + "forgot_pass_input_submit_button");
        assertTrue(Servers.shows(launcher, P + "forgot_pass_input_submit_button"));

        launcher.type(P + "forgot_pass_input_edit", "0912345678");
        launcher.tap(P + "forgot_pass_input_submit_button");
        // Once a number is entered, the description text is filled in with that number.
        assertEquals("Send RESET to 8098 from 0912345678 to get a new password by SMS.",
                Servers.text(launcher, P + "forgot_pass_mobile_description_text"));
    }

    @Test
    public void rechargeHidesWithoutAWalletAddress() throws Exception {
        loginNewAccount();
        // A null wallet address in the payment config hides the recharge button; it is set before
        // opening the account screen so the screen reads it when built.
        SDKData.getInstance().getPaymentConfig().setWs(null);
        Servers.openAccount(launcher);
        assertFalse(shown(P + "account_recharge_button"));
    }

    @Test
    public void editProfileLoadsTheUserLocksItsFieldsAndSavesTheProfile() throws Exception {
        JSONObject user = loginNewAccount();
        editProfile();
        // The username is locked and the e-mail is editable; in the default locale the identity
        // field is hidden and the mobile field is shown.
        assertEquals(user.getString("username"), Servers.text(launcher, P + "edit_profile_username_edit"));
        assertFalse(launcher.view(P + "edit_profile_username_edit").isEnabled());
        assertTrue(launcher.view(P + "edit_profile_email_edit").isEnabled());
        assertFalse(shown(P + "edit_profile_personal_identity_edit"));
        assertTrue(shown(P + "edit_profile_mobile_edit"));

        launcher.tap(P + "edit_profile_birth_date_edit");
        DatePickerDialog picker = (DatePickerDialog) launcher.frontDialog();
        // DatePicker months are 0-based, so (2000, 0, 15) is 15 January and is saved as
        // "2000/01/15"; android:button1 is the picker's positive button.
        picker.updateDate(2000, 0, 15);
        launcher.tap("android:button1");
        launcher.type(P + "edit_profile_name_edit", "Nguyen Van A");
        launcher.tap(P + "edit_profile_profile_submit_button");
        assertTrue(launcher.waitFor(() -> "Profile saved".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // Reads the profile back from the server with the current user token to prove the save
        // went through.
        JSONObject saved = Servers.request(Servers.API + "account/user" + Servers.APP + "&user_token="
                + SDKData.getInstance().getUser().getUser_token(), null).getJSONObject("user");
        assertEquals("2000/01/15", saved.getString("birthday"));
        assertEquals("Nguyen Van A", saved.getString("name"));
    }

    @Test
    @Config(qualifiers = "vi")
    public void vietnameseShowsTheIdentityFieldsAndShowMobOffHidesTheMobileOnes() throws Exception {
        loginNewAccount();
        // With the vi qualifier the identity fields appear, and show_mob set to false hides both
        // the mobile field and its submit button.
        SDKData.getInstance().getServerConfig().setShow_mob(false);
        editProfile();
        assertTrue(shown(P + "edit_profile_personal_identity_edit"));
        assertTrue(shown(P + "edit_profile_date_of_issue_label"));
        assertFalse(shown(P + "edit_profile_mobile_edit"));
        assertFalse(shown(P + "edit_profile_mobile_submit_button"));
    }

    @Test
    public void anInvalidEmailIsRefusedAndAValidOneIsSaved() throws Exception {
        loginNewAccount();
        editProfile();
        launcher.type(P + "edit_profile_email_edit", "nobody");
        assertEquals("The e-mail address is not valid", Servers.refusal(launcher, P + "edit_profile_email_submit_button"));

        launcher.type(P + "edit_profile_email_edit", "new@mail.vn");
        launcher.tap(P + "edit_profile_email_submit_button");
        assertTrue(launcher.waitFor(() -> launcher.front() == launcher.game, 20000));
        assertEquals("A verification mail was sent to new@mail.vn", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhoneIsVerifiedWithTheCodeTheServerSent() throws Exception {
        loginNewAccount();
        editProfile();
        launcher.type(P + "edit_profile_mobile_edit", "091234");
        assertEquals("The mobile number needs at least 10 digits", Servers.refusal(launcher, P + "edit_profile_mobile_submit_button"));
        // For a non-negative nanoTime, the remainder lies between 0 and 99,999,999, and adding
        // 100,000,000 gives a 9-digit number. "09" plus that makes 11 digits, above the 10-digit
        // minimum and very likely new on each run.
        String phone = "09" + (System.nanoTime() % 100000000L + 100000000L);
        launcher.type(P + "edit_profile_mobile_edit", phone);
        launcher.tap(P + "edit_profile_mobile_submit_button");
        assertTrue(launcher.waitFor(() -> Servers.shows(launcher, P + "verify_phone_submit_button"), 20000));

        // An empty code keeps the verify screen open, a 2-digit code is refused, and a resend is
        // confirmed by a toast naming the phone.
        launcher.tap(P + "verify_phone_submit_button");
        assertTrue(Servers.shows(launcher, P + "verify_phone_submit_button"));
        launcher.type(P + "verify_phone_code_edit", "12");
        assertEquals("The code needs at least 4 digits", Servers.refusal(launcher, P + "verify_phone_submit_button"));
        launcher.tap(P + "verify_phone_resend_button");
        assertTrue(launcher.waitFor(() -> ("A code was sent to " + phone).equals(ShadowToast.getTextOfLatestToast()), 20000));

        // The code is the one the test server recorded for this phone, read from the "sms" map of
        // its state.
        launcher.type(P + "verify_phone_code_edit", Servers.state().getJSONObject("sms").getString(phone));
        launcher.tap(P + "verify_phone_submit_button");
        assertTrue(launcher.waitFor(() -> "Phone verified".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertTrue(launcher.waitFor(() -> Servers.shows(launcher, P + "edit_profile_mobile_edit"), 20000));
    }

    @Test
    public void screensLeftBeforeTheServerAnswersTakeTheAnswerQuietly() throws Exception {
        String name = Servers.unique("player");
        Servers.openSignIn(launcher);
        launcher.tap(P + "sign_in_register_button");
        launcher.type(P + "register_username_edit", name);
        launcher.type(P + "register_password_edit", "secret01");
        launcher.type(P + "register_confirm_password_edit", "secret01");
        launcher.type(P + "register_email_edit", name + "@mail.vn");
        Servers.tapAndLeave(launcher, P + "register_button");

        Servers.openSignIn(launcher);
        launcher.tap(P + "sign_in_forgot_password_button");
        launcher.tap(P + "forgot_pass_chooser_email_button");
        launcher.type(P + "forgot_pass_input_edit", name + "@mail.vn");
        Servers.tapAndLeave(launcher, P + "forgot_pass_input_submit_button");

        Servers.loginAs(launcher, Servers.register(Servers.unique("player"), "secret01"));
        Servers.openAccount(launcher);
        launcher.tap(P + "account_link_button");
        Servers.tapAndLeave(launcher, P + "link_quickplay_button");

        editProfile();
        launcher.type(P + "edit_profile_mobile_edit", "09" + (System.nanoTime() % 100000000L + 100000000L));
        launcher.tap(P + "edit_profile_mobile_submit_button");
        assertTrue(launcher.waitFor(() -> Servers.shows(launcher, P + "verify_phone_submit_button"), 20000));
        launcher.type(P + "verify_phone_code_edit", "1234");
        Servers.tapAndLeave(launcher, P + "verify_phone_submit_button");
        assertSame(game, launcher.front());
    }

    @Test
    public void anEmptyAnswerPassesTheInterceptor() throws Exception {
        // The interceptors run in the order added, so ErrorCatchInterceptor sees the response
        // built by the second one. That one answers 200 with an empty JSON body without touching
        // the network.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ErrorCatchInterceptor(game))
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(200).message("OK").body(ResponseBody.create(MediaType.parse("application/json"), "")).build())
                .build();
        // The empty body must come through the interceptor unchanged; the URL is never contacted
        // because the second interceptor answers first.
        assertEquals("", client.newCall(new Request.Builder().url(Servers.API + "account/user").build()).execute().body().string());
    }

    @Test
    public void a401FromTheAccountServerLogsOut() throws Exception {
        loginNewAccount();
        // The stored token is replaced with an invalid one, so loading the profile is refused by
        // the server. The SDK then sends OnLoginOut and returns to the game.
        SDKData.getInstance().getUser().setUser_token("expired");
        Servers.openAccount(launcher);
        launcher.tap(P + "account_edit_profile_button");
        assertTrue(launcher.waitFor(() -> Servers.sent("OnLoginOut"), 20000));
        assertTrue(launcher.waitFor(() -> launcher.front() == launcher.game, 20000));
    }
}
