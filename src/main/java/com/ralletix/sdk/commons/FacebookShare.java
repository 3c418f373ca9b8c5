/*
 * Each share builds a SharePhoto from a file path or a bitmap. It then opens a new ShareDialog
 * registered on the instance's single CallbackManager. The host activity must forward its
 * onActivityResult to the static method here for the FacebookCallback to run.
 */
package com.ralletix.sdk.commons;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

/**
 * Shares a picture through Facebook's share dialog from the game activity; the dialog's result
 * comes back through onActivityResult.
 */
public class FacebookShare {
    private static FacebookShare instance;
    private final Activity activity;
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    private FacebookShare(Activity activity) {
        this.activity = activity;
    }

    public static void init(Activity activity) {
        // A later init replaces any earlier instance. getInstance returns null before the first
        // init.
        instance = new FacebookShare(activity);
    }

    public static FacebookShare getInstance() {
        return instance;
    }

    public void shareImageToFB(String path, FacebookCallback<Sharer.Result> callback) {
        share(new SharePhoto.Builder().setImageUrl(Uri.fromFile(new File(path))).build(), callback);
    }

    public void shareImageToFB(Bitmap bitmap, FacebookCallback<Sharer.Result> callback) {
        share(new SharePhoto.Builder().setBitmap(bitmap).build(), callback);
    }

    private void share(SharePhoto photo, FacebookCallback<Sharer.Result> callback) {
        ShareDialog dialog = new ShareDialog(activity);
        // Every dialog registers on the same CallbackManager, which is the one onActivityResult
        // feeds.
        dialog.registerCallback(callbackManager, callback);
        dialog.show(new SharePhotoContent.Builder().addPhoto(photo).build());
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before init are ignored.
        if (instance != null) {
            instance.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
