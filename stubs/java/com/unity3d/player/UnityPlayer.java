/*
 * Stand-in for the Unity engine's player view (the engine itself is not part of this project).
 * It is an empty view for the game's screen, and UnitySendMessage prints each message and keeps
 * it, in order, for the Unity host to read.
 */
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** "object.method(message)" for every message sent, oldest first. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        System.out.println("Unity <- " + line);
        messages.add(line);
    }
}
