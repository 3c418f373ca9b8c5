/*
 * Stand-in for the Unity host (the engine is not part of this project). It starts the game as
 * Android does and then plays a script, one line at a time:
 *   <GameMainActivity method> [arguments]   a call as Unity makes it; with two parameters the
 *                                           last word is the second argument; a value answered
 *                                           is printed
 *   type <view id name> <text>              the user types into a view of the screen in front
 *   tap <view id name>                      the user taps a view of the screen in front
 *   read <view id name>                     prints the text of a view of the screen in front
 *   screenshot <file.png>                   a picture of the screen in front
 *   wait <milliseconds>                     time passes
 * It prints every message the game sends to Unity, and the toasts and dialogs the user sees.
 *
 * Run: mvn -q test -Dtest=UnityHost -Dscript=stubs/example.script
 */
package com.unity3d.host;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.telrorix.wjqk.GameMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land-mdpi")
public class UnityHost {
    private final GameLauncher launcher = new GameLauncher();
    private int toastsSeen;
    private int dialogsSeen;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script", "stubs/example.script");
        GameLauncher.ensureServers();
        launcher.start(true);
        report();
        for (String line : Files.readAllLines(Paths.get(script))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            step(line);
            launcher.waitFor(() -> false, Long.getLong("settle", 2000));
            report();
        }
    }

    private void step(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "type":
                launcher.type(words[1], words.length > 2 ? words[2] : "");
                return;
            case "tap":
                launcher.tap(words[1]);
                return;
            case "read":
                System.out.println(words[1] + ": " + ((TextView) launcher.view(words[1])).getText());
                return;
            case "wait":
                launcher.waitFor(() -> false, Long.parseLong(words[1]));
                return;
            case "screenshot":
                screenshot(line.substring("screenshot".length()).trim());
                return;
            default:
                callGame(line);
        }
    }

    private void callGame(String line) throws Exception {
        String name = line.split("\\s+", 2)[0];
        String rest = line.substring(name.length()).trim();
        for (Method method : GameMainActivity.class.getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            String[] args = new String[types.length];
            if (types.length == 1) {
                args[0] = rest;
            } else if (types.length == 2) {
                int cut = rest.lastIndexOf(' ');
                args[0] = rest.substring(0, cut).trim();
                args[1] = rest.substring(cut + 1);
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = types[i] == int.class ? (Object) Integer.parseInt(args[i]) : (args[i].isEmpty() ? null : args[i]);
            }
            Object answer = method.invoke(launcher.game, values);
            if (method.getReturnType() != void.class) {
                System.out.println(name + " -> " + answer);
            }
            return;
        }
        throw new IllegalArgumentException("GameMainActivity has no method " + name);
    }

    private void screenshot(String file) throws Exception {
        View window = launcher.frontWindow();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File out = new File(file);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot " + out.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** Prints the toasts and dialogs that appeared since the last report. */
    private void report() {
        for (; toastsSeen < ShadowToast.shownToastCount(); toastsSeen++) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (; dialogsSeen < ShadowDialog.getShownDialogs().size(); dialogsSeen++) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(dialogsSeen);
            View message = dialog.getWindow().getDecorView().findViewById(android.R.id.message);
            if (dialog.isShowing() && message instanceof TextView && ((TextView) message).length() > 0) {
                System.out.println("Dialog: " + ((TextView) message).getText());
            }
        }
    }
}
