package core.app.activities;

import com.bravatix.activities.SyncStatusActivity;

import android.view.View;

import com.bravatix.utils.AppUtils2;

/** The report button of the sync status screen: reports the sync error shown. */
public final class ReportClickListener implements View.OnClickListener {
    public final SyncStatusActivity activity;

    public ReportClickListener(SyncStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils2.reportProblem(activity, activity.errorMessage, null, true, true, false, "sync_report");
    }
}
