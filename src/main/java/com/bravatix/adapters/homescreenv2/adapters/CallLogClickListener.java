/*
 * Handles taps on an activity-log row, with the behaviour set by the action string given at
 * construction. For the call action it reads the contact id from the entry's JSON metadata and
 * passes it, with the with-whom id and data2, to the adapter's call plank listener. Any other
 * action opens the sender contact from the view's tag.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.view.View;

import com.bravatix.models.ActivityLogs;
import com.bravatix.models.ActivityLogsDb;
import com.bravatix.models.CallLogs;

import ui.DialogUtils;

public final class CallLogClickListener implements View.OnClickListener {
    public final String action;
    public final ActivityLogAdapter adapter;

    public CallLogClickListener(ActivityLogAdapter activityLogAdapter, String action) {
        this.adapter = activityLogAdapter;
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object tag = view.getTag();
        // The action is compared ignoring case. For the call action, a tag that is not an
        // ActivityLogsDb does nothing.
        if (ActivityLogs.ACTIVITY_CALL.equalsIgnoreCase(this.action)) {
            if (tag instanceof ActivityLogsDb) {
                ActivityLogsDb activityLogsDb = (ActivityLogsDb) tag;
                String mContactId = ((CallLogs) this.adapter.mGson.fromJson(activityLogsDb.getMeta_data(), CallLogs.class)).getmContactId();
                String with_whom_icontactid = activityLogsDb.getWith_whom_icontactid();
                String data2 = activityLogsDb.getData2();
                if (DialogUtils.isDebugBuild()) {
                    DialogUtils.showToast(ActivityLogAdapter.getContextOf(this.adapter), 1, "withwhom id " + with_whom_icontactid);
                }
                ActivityLogAdapter.getCallPlankClickListener(this.adapter).onItemAction(mContactId, with_whom_icontactid, data2);
                return;
            }
            return;
        }
        this.adapter.openSenderContactFromNoification(tag);
    }
}
