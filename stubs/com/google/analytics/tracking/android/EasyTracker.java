// Stand-in for com.google.analytics.tracking.android.EasyTracker (Google Analytics v3 for
// Android, not on Maven Central). Written from the app's callers: one tracker per process that
// keeps its hits in memory and counts the started screens.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {

    private static EasyTracker instance;

    private int startedActivities;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public synchronized void activityStart(Activity activity) {
        startedActivities++;
    }

    public synchronized void activityStop(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }
}
