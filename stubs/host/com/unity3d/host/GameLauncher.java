/*
 * Stand-in for the Unity host's Android side (the engine is not part of this project), used by
 * the Unity host and the tests: it starts the stand-in servers, starts the game as Android does
 * (the manifest's content providers, then GameMainActivity) inside Robolectric, and plays the
 * activity manager's part: activities the app starts are launched, finished ones are destroyed.
 */
package com.unity3d.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telrorix.wjqk.GameMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class GameLauncher {
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    private static Process servers;

    /** Activities in launch order; the last one is in front. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents for activities outside the app (links, settings, Facebook), kept instead of opened. */
    public final List<Intent> outsideIntents = new ArrayList<>();
    public GameMainActivity game;
    private long lastPump;
    private final java.util.Map<Activity, Long> finishSeen = new java.util.HashMap<>();

    /** Starts the server program in its own process unless something already answers on port 80. */
    public static synchronized void ensureServers() throws Exception {
        if (answers()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        servers = new ProcessBuilder(java, "stubs/server/StandinServer.java").redirectErrorStream(true).start();
        Thread printer = new Thread(() -> {
            try (java.io.BufferedReader out = new java.io.BufferedReader(new java.io.InputStreamReader(servers.getInputStream()))) {
                for (String line = out.readLine(); line != null; line = out.readLine()) {
                    System.out.println("server: " + line);
                }
            } catch (java.io.IOException e) {
                System.out.println("server: " + e);
            }
        });
        printer.setDaemon(true);
        printer.start();
        Runtime.getRuntime().addShutdownHook(new Thread(servers::destroy));
        for (int i = 0; i < 300 && !answers(); i++) {
            Thread.sleep(100);
        }
        if (!answers()) {
            throw new IllegalStateException("the stand-in servers did not start");
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 80), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts the game as Android does: the providers the manifest declares, then the launcher
     * activity. With grantPermissions the user allowed the three permissions earlier.
     */
    public GameMainActivity start(boolean grantPermissions) throws Exception {
        actAsAndroidRuntime();
        Application app = RuntimeEnvironment.getApplication();
        if (grantPermissions) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        } else {
            shadowOf(app).denyPermissions(PERMISSIONS);
        }
        // The device has a browser for the links the app opens.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        links.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, links);
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        ActivityController<GameMainActivity> controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        stack.add(controller);
        game = controller.get();
        pump();
        return game;
    }

    /**
     * Retrofit delivers results on Android's main thread only when it sees the Android VM; it
     * decides once, when its Platform class loads, so that load happens here under the VM's name.
     */
    private static void actAsAndroidRuntime() throws Exception {
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, GameLauncher.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
    }

    /**
     * Moves the main thread's clock on by the real time since the last pump and runs what is due,
     * launches started activities and destroys finished ones.
     */
    public void pump() {
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(lastPump == 0 ? 0 : now - lastPump));
        lastPump = now;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            launch(intent);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isFinishing() || controller.get().isDestroyed()) {
                continue;
            }
            // As with Android's activity manager, the destroy comes a while (the closing transition) after finish().
            finishSeen.putIfAbsent(controller.get(), now);
            if (now - finishSeen.get(controller.get()) > 500_000_000L) {
                stack.remove(i);
                controller.pause().stop().destroy();
                if (i == stack.size() && !stack.isEmpty() && !front().isFinishing()) {
                    stack.get(stack.size() - 1).resume();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void launch(Intent intent) {
        Class<? extends Activity> cls = null;
        if (intent.getComponent() != null && intent.getComponent().getClassName().startsWith("com.")) {
            try {
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                cls = null;
            }
        }
        if (cls == null || cls.getName().startsWith("com.facebook.")) {
            outsideIntents.add(intent);
            System.out.println("Android: opens " + intent);
            return;
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /**
     * Plays the system's permission dialog: answers the app's last permission request with the
     * user's choice.
     */
    public void answerPermissionRequest(boolean allow) {
        Intent request = null;
        for (Intent intent : outsideIntents) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                request = intent;
            }
        }
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        outsideIntents.remove(request);
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        pump();
    }

    public Activity front() {
        return stack.get(stack.size() - 1).get();
    }

    /** The last shown dialog of the front activity that still shows, or null. */
    public Dialog frontDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context context = dialogs.get(i).getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && context == front()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The window in front: a showing dialog, else the front activity. */
    public View frontWindow() {
        Dialog dialog = frontDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : front().getWindow().getDecorView();
    }

    /** The view of the screen in front with that id name (an app id, or "android:..."). */
    public View view(String idName) {
        View window = frontWindow();
        String pkg = idName.contains(":") ? null : window.getContext().getPackageName();
        int id = window.getResources().getIdentifier(idName, "id", pkg);
        if (id == 0) {
            id = window.getResources().getIdentifier(idName, "id", "android");
        }
        View view = id == 0 ? null : window.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on the screen in front");
        }
        return view;
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    /** The user taps the view, a moment after anything before (as fingers do), and the app reacts. */
    public void tap(String idName) {
        View view = view(idName);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        view.performClick();
        pump();
    }

    /** Pumps until the condition holds or the time is up; answers the condition. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            pump();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        pump();
        return condition.getAsBoolean();
    }
}
