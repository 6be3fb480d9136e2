package core.app.activities;

import com.bravatix.activities.SyncStatusActivity;

import android.view.View;

import com.bravatix.utils.AppUtils;

/** The retry button of the sync status screen: starts a sync now. */
public final class RetryClickListener implements View.OnClickListener {
    public final SyncStatusActivity activity;

    public RetryClickListener(SyncStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.startSync(activity, "manual");
    }
}
