/*
 * Handles a tap on a call action in the activity log. It first sends an "action_call" analytics
 * event under the adapter's category, then places a call only when the tapped view's tag is an
 * ActivityLogsDb entry.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.view.View;

import com.bravatix.models.ActivityLogsDb;

import analytics.AnalyticsHelper;

public final class CallActionClickListener implements View.OnClickListener {
    public final ActivityLogAdapter adapter;

    public CallActionClickListener(ActivityLogAdapter activityLogAdapter) {
        this.adapter = activityLogAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();
        ActivityLogAdapter activityLogAdapter = this.adapter;
        String analyticsCategory = ActivityLogAdapter.getAnalyticsCategory(activityLogAdapter);
        analyticsHelper.getClass();
        AnalyticsHelper.sendEvent(analyticsCategory, "action_call", null, null);
        // Any other tag, including null, still sends the event but places no call.
        Object tag = view.getTag();
        if (tag instanceof ActivityLogsDb) {
            ActivityLogAdapter.placeCallOf(activityLogAdapter, (ActivityLogsDb) tag);
        }
    }
}
