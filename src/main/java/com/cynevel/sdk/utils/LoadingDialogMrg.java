package com.cynevel.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.cynevel.sdk.SGProxy;

/**
 * One progress dialog at a time on SGProxy's activity, built and cancelled on the UI thread.
 */
public class LoadingDialogMrg {
    private static final LoadingDialogMrg instance = new LoadingDialogMrg();
    private ProgressDialog mDialog;

    private LoadingDialogMrg() {
    }

    public static LoadingDialogMrg getInstance() {
        return instance;
    }

    public void buildLoadingDialog(final String message) {
        onUiThread(activity -> {
            if (mDialog == null) {
                mDialog = new ProgressDialog(activity);
                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialog.setCancelable(false);
            }
            mDialog.setMessage(message);
            if (!activity.isFinishing()) {
                mDialog.show();
            }
        });
    }

    public void cancelLoadingDialog() {
        onUiThread(activity -> {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        });
    }

    private interface ActivityTask {
        void run(Activity activity);
    }

    /** Runs the task on the UI thread of SGProxy's activity; nothing before SGProxy.init. */
    private void onUiThread(final ActivityTask task) {
        final Activity activity = SGProxy.getInstance().getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> task.run(activity));
        }
    }
}
