/*
 * Stand-in for the Countly analytics SDK (ly.count.android.sdk.Countly): only the members the app
 * calls. It sends nothing; it only tracks which activities are started.
 */
package ly.count.android.sdk;

import android.app.Activity;

public class Countly {

    private static final Countly INSTANCE = new Countly();

    private int activityCount;

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public synchronized void onStart(Activity activity) {
        activityCount++;
    }

    public synchronized void onStop() {
        if (activityCount > 0) {
            activityCount--;
        }
    }
}
