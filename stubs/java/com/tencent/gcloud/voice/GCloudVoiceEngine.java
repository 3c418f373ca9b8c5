/*
 * Stand-in for the GCloud voice engine (outside code that no registry serves); it only records
 * that the game started it.
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();
    public Activity activity;

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    /** Answers 0, success. */
    public int init(Context context, Activity activity) {
        this.activity = activity;
        return 0;
    }
}
