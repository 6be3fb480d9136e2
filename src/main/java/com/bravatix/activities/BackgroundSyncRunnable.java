package com.bravatix.activities;

import app.calllog.CallLogSync;

/**
 * The home screen's background sync: brings the device's new call logs into the app.
 */
public final class BackgroundSyncRunnable implements Runnable {

    public final HomeScreen homeScreen;

    public BackgroundSyncRunnable(HomeScreen homeScreen) {
        this.homeScreen = homeScreen;
    }

    @Override
    public void run() {
        CallLogSync.updateCallLogs(homeScreen.mActivity);
    }
}
