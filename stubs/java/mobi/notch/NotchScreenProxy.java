/*
 * Working replacement for the notch screen library (outside code that no registry serves): it
 * reads the display cutout (API 28+) from the window insets the decor view gets once attached,
 * keeps the safe insets and then tells the listener.
 */
package mobi.notch;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;

public class NotchScreenProxy {
    private static final NotchScreenProxy instance = new NotchScreenProxy();
    private boolean notch;
    private int safeLeft, safeRight, safeTop, safeBottom;
    private View decorView;

    public interface InitListener {
        void initComplete();
    }

    public static NotchScreenProxy getNotchScreenProxy() {
        return instance;
    }

    public void initAndUseNotch(Activity activity, final InitListener listener) {
        decorView = activity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            decorView.post(listener::initComplete);
            return;
        }
        decorView.setOnApplyWindowInsetsListener((v, insets) -> {
            DisplayCutout cutout = insets.getDisplayCutout();
            notch = cutout != null;
            safeLeft = notch ? cutout.getSafeInsetLeft() : 0;
            safeRight = notch ? cutout.getSafeInsetRight() : 0;
            safeTop = notch ? cutout.getSafeInsetTop() : 0;
            safeBottom = notch ? cutout.getSafeInsetBottom() : 0;
            listener.initComplete();
            return v.onApplyWindowInsets(insets);
        });
        decorView.requestApplyInsets();
    }

    public boolean isNotch() {
        return notch;
    }

    public int getSafeLeft() {
        return safeLeft;
    }

    public int getSafeRight() {
        return safeRight;
    }

    public int getSafeTop() {
        return safeTop;
    }

    public int getSafeBottom() {
        return safeBottom;
    }

    public void onDestroy() {
        if (decorView != null) {
            decorView.setOnApplyWindowInsetsListener(null);
            decorView = null;
        }
    }
}
