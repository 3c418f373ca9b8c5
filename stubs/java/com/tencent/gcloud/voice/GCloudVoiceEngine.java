/*
 * Stand-in for the GCloud voice engine (outside code that no registry serves); its init
 * answers success.
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    /** Answers 0, success. */
    public int init(Context context, Activity activity) {
        return 0;
    }
}
