// Stand-in for EasyTracker of the Google Analytics v3 SDK for Android, which is not served on
// Maven Central. Only the members the app calls; events are written to the log, nothing is sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

    private static EasyTracker instance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        Log.d("EasyTracker", "activity start: " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        Log.d("EasyTracker", "activity stop: " + activity.getClass().getSimpleName());
    }

    public void send(Map<String, String> params) {
        Log.d("EasyTracker", "event: " + params);
    }
}
