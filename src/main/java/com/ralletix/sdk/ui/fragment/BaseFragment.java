/*
 * Base for the SDK's screens. It builds one non-cancelable progress dialog per fragment, binds the
 * shared header controls (close, back, optional support, title) from the subclass layout, and adds
 * helpers for back-stack navigation and for reading the current user. Subclasses register
 * themselves as the click listener. The final onClick drops rapid taps and only then calls
 * onSingleClick, which subclasses override. getUser reads the user from SDKData and throws
 * NullUserException when none is held; the subclasses catch it and log out.
 */
package com.ralletix.sdk.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralletix.sdk.R;
import com.ralletix.sdk.commons.SDKData;
import com.ralletix.sdk.exception.NullUserException;
import com.ralletix.sdk.model.User;

public class BaseFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {
    /**
     * Holds the uptime of the last tap and is updated on every tap, including rejected ones.
     */
    private long mLastClickTime;
    private static final long MIN_CLICK_INTERVAL = 600;
    /**
     * Because the flag is static, it is shared by every BaseFragment. A tap accepted on one screen
     * blocks taps on all screens until the timer clears it.
     */
    public static boolean isViewClicked = false;

    private ProgressDialog progressDialog;
    private ImageView btnClose;
    protected ImageView btnBack;
    protected Button btnSupport;
    protected TextView textTitleFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog is built in onCreate, so showProgressDialog works from then until onDestroy.
        // Being non-cancelable, it stays up until dismissProgressDialog runs.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.com_ralletix_loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Close and back are looked up with no null check, so every layout used with this class
        // must contain both ids.
        btnClose = view.findViewById(R.id.com_ralletix_close_button);
        btnClose.setOnClickListener(v -> getActivity().finish());

        btnBack = view.findViewById(R.id.com_ralletix_back_button);
        btnBack.setOnClickListener(v -> {
            // popBackStack is queued rather than run at once, so the count read next is still the
            // count before this pop. The activity finishes only when the stack was already empty,
            // as on the first screen.
            getActivity().getSupportFragmentManager().popBackStack();
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                getActivity().finish();
            }
        });

        btnSupport = view.findViewById(R.id.com_ralletix_fragment_support_button);
        // The support button is optional in layouts. When the help address is empty, a tap does
        // nothing.
        if (btnSupport != null) {
            btnSupport.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(SDKData.getInstance().getServerConfig().getHelp())) {
                    openSupportURL(SDKData.getInstance().getServerConfig().getHelp());
                }
            });
        }

        textTitleFragment = view.findViewById(R.id.com_ralletix_fragment_title_text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from staying attached after the fragment is destroyed.
        dismissProgressDialog();
    }

    void showProgressDialog() {
        // The checks make repeated show or dismiss calls harmless, so callbacks can dismiss
        // without tracking state.
        if (null != progressDialog && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The new screen replaces the container's content and is pushed onto the back stack, so the
     * back arrow's pop returns to the previous screen.
     */
    void addFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.com_ralletix_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public final void onClick(View view) {
        long currentClickTime = SystemClock.uptimeMillis();
        // Worked trace with mLastClickTime starting at 0: a tap at 1000 ms gives 1000 and passes,
        // a tap at 1400 gives 400 and is dropped, and a tap at 1900 gives 500 and is also dropped.
        // Steady taps under 600 ms apart are all ignored. uptimeMillis keeps this free of
        // wall-clock changes.
        long elapsedTime = currentClickTime - mLastClickTime;
        mLastClickTime = currentClickTime;

        // If click too fast, don't do anything.
        if (elapsedTime <= MIN_CLICK_INTERVAL)
            return;

        // This second guard blocks any tap within 600 ms of an accepted one, across all screens.
        if (!isViewClicked) {
            isViewClicked = true;
            startTimer();
            onSingleClick(view);
        }
    }

    public void onSingleClick(View v) {
    }

    /**
     * Reads SDKData once for the check and again for the return. Callers get either a non-null
     * user or the exception.
     */
    public User getUser() throws NullUserException {
        if (SDKData.getInstance().getUser() != null ) {
            return SDKData.getInstance().getUser();
        } else {
            throw new NullUserException();
        }
    }

    private void startTimer() {
        // The Handler uses the calling thread's looper, the main thread for click events, and
        // clears the shared flag 600 ms after the accepted tap.
        new Handler().postDelayed(() -> isViewClicked = false, MIN_CLICK_INTERVAL);
    }

    private void openSupportURL(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
        if (openUrlIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(openUrlIntent);
        }
    }
}
