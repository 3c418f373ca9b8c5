/*
 * On construction, adds a 48dp square ImageView to the activity's content frame, at the top-start
 * corner and 80dp from the top. destroy detaches it from whatever parent holds it.
 */
package com.ralletix.sdk.commons;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralletix.sdk.R;
import com.ralletix.sdk.VGPGameSDK;
import com.ralletix.sdk.ui.BaseActivity;

/**
 * A small button over the game's view: a tap opens the account screen when signed in, otherwise
 * the sign-in.
 */
public class FloatingButton {
    private final ImageView button;

    public FloatingButton(final Activity activity) {
        button = new ImageView(activity);
        button.setId(R.id.com_ralletix_floating_button);
        button.setImageResource(R.drawable.com_ralletix_floating_button);
        button.setContentDescription(activity.getString(R.string.com_ralletix_account_info));
        button.setOnClickListener(v -> {
            // The sign-in state is checked at each tap, not when the button is built.
            if (VGPGameSDK.getInstance().isSignedIn()) {
                Intent intent = new Intent(activity, BaseActivity.class);
                // This key and value are handed to BaseActivity as given.
                intent.putExtra("base_activity_show_key", "account_info_flag");
                activity.startActivity(intent);
            } else {
                VGPGameSDK.getInstance().showLogin();
            }
        });
        int size = Utils.convertDPToPixels(activity, 48);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START);
        // The top margin places the button below the top edge of the content frame.
        params.topMargin = Utils.convertDPToPixels(activity, 80);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(button, params);
    }

    public void destroy() {
        // A second call finds no parent and does nothing.
        if (button.getParent() != null) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
    }
}
