/*
 * Mirrors the Activity lifecycle and event callbacks one for one, with the same parameter lists as
 * the Activity methods; an implementation must provide all fifteen, which ActivityListenerAdapter
 * does with empty bodies.
 */
package com.cynevel.sdk.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game activity's callbacks that SGProxy forwards to registered listeners.
 */
public interface IActivityListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onResume();

    void onAttachedToWindow();

    void onNewIntent(Intent intent);

    void onStop();

    void onBackPressed();

    void onDestroy();

    void onRestart();

    void onWindowFocusChanged(boolean hasFocus);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
