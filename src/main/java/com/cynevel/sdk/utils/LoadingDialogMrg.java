/*
 * Keeps one reusable ProgressDialog: building shows it, or updates the message of the one already
 * shown, and cancelling dismisses it and drops it. Both operations post to the activity's UI
 * thread, so they can be called from any thread, and they do nothing until SGProxy has an
 * activity.
 */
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
        onUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = SGProxy.getInstance().getActivity();
                // Created only when none exists, so two builds in a row reuse one dialog and the
                // second only changes its message; setCancelable(false) keeps the back key from
                // closing it.
                if (mDialog == null) {
                    mDialog = new ProgressDialog(activity);
                    mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mDialog.setCancelable(false);
                }
                mDialog.setMessage(message);
                // Skipped when the activity is finishing, so no dialog is shown on a closing
                // window.
                if (!activity.isFinishing()) {
                    mDialog.show();
                }
            }
        });
    }

    public void cancelLoadingDialog() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Cleared even when it is not showing, so the next build creates a dialog for
                // whichever activity SGProxy then holds.
                mDialog = null;
            }
        });
    }

    /** Runs the task on the UI thread of SGProxy's activity; nothing before SGProxy.init. */
    private void onUiThread(Runnable task) {
        Activity activity = SGProxy.getInstance().getActivity();
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }
}
