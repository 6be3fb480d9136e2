/*
 * Stand-in for Google Analytics v3's EasyTracker (com.google.analytics.tracking.android), which is
 * not served on Maven Central. One tracker for the app; screen starts/stops and hits are kept in
 * memory and sent nowhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {
    private static EasyTracker instance;
    private int activeActivities;

    private EasyTracker() {
        super(null);
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public synchronized void activityStart(Activity activity) {
        activeActivities++;
    }

    public synchronized void activityStop(Activity activity) {
        if (activeActivities > 0) {
            activeActivities--;
        }
    }
}
