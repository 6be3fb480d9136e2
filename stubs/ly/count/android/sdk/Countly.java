/*
 * Stand-in for the Countly analytics SDK (ly.count.android.sdk.Countly): only the members the app
 * calls. It sends nothing; it only tracks which activities are started and keeps the recorded
 * events in memory.
 */
package ly.count.android.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

    private final Events events = new Events();

    public Events events() {
        return events;
    }

    /** The recorded events, each its key and segmentation. */
    public static final class Events {

        public final List<Object[]> recorded = new ArrayList<>();

        public synchronized void recordEvent(String key, Map<String, Object> segmentation) {
            recorded.add(new Object[] {key, segmentation});
        }
    }
}
