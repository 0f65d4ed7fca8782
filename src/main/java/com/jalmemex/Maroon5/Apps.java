/*
 * Keeps one process-wide flag that starts false, is set by activityResumed, cleared by
 * activityPaused and read by isActivityVisible; it has no locking, so the latest call wins.
 */
package com.jalmemex.Maroon5;

import android.app.Application;

/**
 * The application class. It tracks whether one of the app's screens is in the foreground, which
 * decides whether the service shows its floating player or hides it.
 */
public class Apps extends Application {

    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
