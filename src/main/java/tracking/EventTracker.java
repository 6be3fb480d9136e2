package tracking;

import android.content.Context;

import analytics.AnalyticsHelper;

/**
 * Analytics of the upgrade path.
 */
public final class EventTracker {

    private EventTracker() {
    }

    /** The user opened the upgrade plans from the settings screen. */
    public static void onUpgradeClick(Context context) {
        AnalyticsHelper.sendEvent("settings", "upgrade_plans_tap", null, null);
    }
}
