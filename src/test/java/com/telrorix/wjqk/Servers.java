package com.telrorix.wjqk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.ralletix.sdk.R;
import com.ralletix.sdk.commons.Constants;
import com.ralletix.sdk.commons.PreferenceUtils;
import com.ralletix.sdk.model.User;
import com.ralletix.sdk.ui.BaseActivity;
import com.unity3d.host.GameLauncher;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** The tests' side of the stand-in servers, and what Unity has been sent. */
public final class Servers {
    /**
     * Same host and path as Constants.API_URL, but without the ":443".
     */
    static final String API = "https://api.vgp.example/1045/6/";
    static final String APP = "?app_token=vgp-wjqk-token";
    private static int counter;

    public static GameLauncher startGame() throws Exception {
        GameLauncher.ensureServers();
        GameLauncher launcher = new GameLauncher();
        launcher.start(true).InitUnityCallBackGameObject("Sdk", "OnMessage");
        // Cleared after the callback object is set, so sent() sees only messages from the game's
        // later calls.
        UnityPlayer.messages.clear();
        return launcher;
    }

    /**
     * Lets the answers still on their way arrive and the time pass that the app's pending delayed
     * work needs (the click guard, the pay busy flag), so that none of it is lost with this test's
     * main thread: a Volley request whose answer is never delivered holds back every later
     * request to its URL.
     */
    public static void finish() throws InterruptedException {
        // 40 rounds of 20 ms give about 0.8 s of real time for answers from other threads to reach
        // the main looper. The 6 s of looper time after that is longer than the five-second window
        // in which PayTest expects a second Pay to be dropped.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    static boolean sent(String message) {
        // This matches only the exact "Sdk.OnMessage(<message>)" form that startGame's
        // InitUnityCallBackGameObject("Sdk", "OnMessage") sets up.
        return UnityPlayer.messages.contains("Sdk.OnMessage(" + message + ")");
    }

    static String unique(String prefix) {
        // The last five digits of the clock followed by the counter: at a clock of ...12345 with
        // the counter at 7, "CP" gives "CP123457".
        return prefix + (System.currentTimeMillis() % 100000) + (counter++);
    }

    static JSONObject register(String username, String password) throws Exception {
        // The form is not URL-encoded, so the username and password must not hold '&', '=' or '+'.
        return post(API + "account/signup-with-email" + APP,
                "username=" + username + "&password=" + password + "&email=" + username + "@mail.vn").getJSONObject("user");
    }

    public static void config(String form) throws Exception {
        post("http://main.sdkhost.example/standin/config", form);
    }

    public static JSONObject state() throws Exception {
        return request("http://main.sdkhost.example/standin/state", null);
    }

    static JSONObject post(String url, String form) throws Exception {
        return request(url, form);
    }

    static JSONObject request(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // A null form makes a GET; a form turns on output, which makes HttpURLConnection send a
        // POST.
        if (form != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Statuses of 400 and above are read from the error stream, so the server's error JSON is
        // returned instead of an IOException; either body must be a JSON object.
        try (InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            return new JSONObject(new String(is.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * The user signs in as in a new process, with the account an earlier login stored; the game
     * is in front again when this returns.
     */
    static JSONObject loginAs(GameLauncher launcher, JSONObject user) throws Exception {
        PreferenceUtils.storeUserAuthInfo(RuntimeEnvironment.getApplication(), new Gson().fromJson(user.toString(), User.class));
        // This is reset so that Login does not see the earlier sign-in still held in memory.
        Constants.SIGNED_IN = false;
        // Cleared so that an earlier OnLoginSuccess cannot satisfy the wait below.
        UnityPlayer.messages.clear();
        launcher.game.Login(null);
        if (!launcher.waitFor(() -> sent("OnLoginSuccess") && launcher.front() == launcher.game, 20000)) {
            throw new AssertionError("no login");
        }
        return user;
    }

    /** Opens the account screen as the floating button does. */
    static void openAccount(GameLauncher launcher) throws Exception {
        launcher.game.startActivity(new Intent(launcher.game, BaseActivity.class).putExtra("base_activity_show_key", "account_info_flag"));
        if (!launcher.waitFor(() -> shows(launcher, "com_ralletix_fragment_account_logout_button"), 20000)) {
            throw new AssertionError("no account screen");
        }
    }

    /** The SDK screen in front. */
    static Fragment screen(GameLauncher launcher) {
        // The front activity must be a BaseActivity, or this throws ClassCastException.
        return ((BaseActivity) launcher.front()).getSupportFragmentManager().findFragmentById(R.id.com_ralletix_container);
    }

    static String text(GameLauncher launcher, String idName) {
        return ((TextView) launcher.view(idName)).getText().toString();
    }

    /** Unity's Login, then the user plays quick and is back in the game. */
    static void quickPlay(GameLauncher launcher) throws Exception {
        // Messages are not cleared here, so the caller must start with no earlier OnLoginSuccess
        // sent, as startGame leaves it.
        openSignIn(launcher);
        launcher.tap("com_ralletix_fragment_sign_in_quick_play_button");
        if (!launcher.waitFor(() -> sent("OnLoginSuccess") && launcher.front() == launcher.game, 20000)) {
            throw new AssertionError("no login");
        }
    }

    /** Unity's Login, then the user signs in on the sign-in screen. */
    static void signIn(GameLauncher launcher, String username, String password) throws Exception {
        openSignIn(launcher);
        launcher.type("com_ralletix_fragment_sign_in_username_edit", username);
        launcher.type("com_ralletix_fragment_sign_in_password_edit", password);
        launcher.tap("com_ralletix_fragment_sign_in_login_button");
    }

    static void openSignIn(GameLauncher launcher) throws Exception {
        launcher.game.Login(null);
        if (!launcher.waitFor(() -> shows(launcher, "com_ralletix_fragment_sign_in_login_button"), 20000)) {
            throw new AssertionError("no sign-in screen");
        }
    }

    /** Unity's order JSON, with every key GameMainActivity.Pay reads. */
    static String payJson(String cpOrderId, String price) {
        return "{\"itemId\":\"gem60\",\"cpOrderId\":\"" + cpOrderId + "\",\"price\":\"" + price
                + "\",\"itemName\":\"60 Gems\",\"itemDes\":\"gems\",\"roleId\":\"R1\",\"roleName\":\"Hero\","
                + "\"coinName\":\"gem\",\"remainCoin\":\"0\",\"serverId\":\"1\",\"serverName\":\"S1\","
                + "\"roleLevel\":\"12\",\"vip\":\"0\",\"legionName\":\"L\"}";
    }

    /** The platform server's record of the order with that game order id, or null. */
    static JSONObject order(String gameOrder) throws Exception {
        // The first order with that game_order wins.
        org.json.JSONArray orders = state().getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("game_order").equals(gameOrder)) {
                return orders.getJSONObject(i);
            }
        }
        return null;
    }

    /** The user taps the button and closes the error dialog it opens; answers the dialog's message. */
    static String refusal(GameLauncher launcher, String button) {
        launcher.tap(button);
        String message = dialogMessage(launcher);
        // The dialog is closed through its neutral button, android:button3, so it must have one.
        launcher.tap("android:button3");
        return message;
    }

    /**
     * The user taps the button and leaves the screen before the server answers, and Android
     * destroys the screen; then the answer comes.
     */
    static void tapAndLeave(GameLauncher launcher, String button) throws InterruptedException {
        View view = launcher.view(button);
        // These are the same 700 ms that GameLauncher.tap waits, so the click guard of an earlier
        // tap has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        view.performClick();
        launcher.front().finish();
        // The screen is destroyed at once, where pump would wait 500 ms after finish(), so the
        // server's answer arrives after the destroy; the screen beneath is then resumed.
        launcher.stack.remove(launcher.stack.size() - 1).pause().stop().destroy();
        launcher.stack.get(launcher.stack.size() - 1).resume();
        // This gives the answer two seconds to arrive after the screen is gone.
        launcher.waitFor(() -> false, 2000);
    }

    /** The message of the dialog in front, or "" when none shows. */
    static String dialogMessage(GameLauncher launcher) {
        Dialog dialog = launcher.frontDialog();
        // With no dialog in front, or one without a message view, this gives "".
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    static boolean shows(GameLauncher launcher, String idName) {
        try {
            return launcher.view(idName).isShown();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
