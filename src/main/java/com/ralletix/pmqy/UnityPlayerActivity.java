/*
 * In onCreate, creates a UnityPlayer bound to this activity, makes it the whole content view and
 * gives it focus.
 */
package com.ralletix.pmqy;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The activity that hosts the Unity player view.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Focus is requested so that key input goes to the player.
        mUnityPlayer.requestFocus();
    }
}
