package net.BravaTix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Whether the app is on screen: "foreground" while one of its activities is started, else
 * "background". Sent to the server with contact sync packets, and read by task time-outs.
 */
public final class AppLifecycleState implements Application.ActivityLifecycleCallbacks {

    public static final String FOREGROUND = "foreground";
    public static final String BACKGROUND = "background";

    /** The app's version name. */
    public final String appVersion;
    public volatile String state = BACKGROUND;
    /** The state as reported with contact downloads; follows {@link #state}. */
    public volatile String clevertapCurrentState = BACKGROUND;

    private int startedActivities;

    public AppLifecycleState(String appVersion) {
        this.appVersion = appVersion;
    }

    private void setState(String newState) {
        state = newState;
        clevertapCurrentState = newState;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        setState(FOREGROUND);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        if (startedActivities == 0) {
            setState(BACKGROUND);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
