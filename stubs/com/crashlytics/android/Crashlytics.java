/*
 * Stand-in for Crashlytics (com.crashlytics.android), a crash reporting service that can't be
 * had: logged exceptions are printed to the log and reported nowhere.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logException (not reported)", throwable);
    }
}
