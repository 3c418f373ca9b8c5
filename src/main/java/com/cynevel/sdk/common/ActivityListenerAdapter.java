/*
 * Implements every IActivityListener method with an empty body, so a subclass compiles after
 * overriding any subset, and the methods it leaves alone do nothing when called. Because these
 * defaults swallow every event, including onActivityResult and onRequestPermissionsResult, a
 * listener that starts an activity for a result or asks for a permission must override the
 * matching method to see the answer.
 */
package com.cynevel.sdk.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Empty default for every activity callback, so a listener overrides only what it needs.
 */
public abstract class ActivityListenerAdapter implements IActivityListener {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
