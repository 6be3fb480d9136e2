/*
 * Handles clicks on the sync status sheet. Kind 0 starts a manual sync, kind 1 reports the sheet's
 * stored error message as a problem, and other kinds reveal the summary text and footer in place
 * of the bar and progress indicator.
 */
package app.dialogs;

import android.view.View;

import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;

public final class SyncClickListener implements View.OnClickListener {
    public final int kind;
    public final SyncStatusSheet fragment;

    public SyncClickListener(SyncStatusSheet syncStatusSheet, int kind) {
        this.kind = kind;
        this.fragment = syncStatusSheet;
    }

    @Override
    public final void onClick(View view) {
        SyncStatusSheet syncStatusSheet = this.fragment;
        switch (this.kind) {
            case 0:
                // requireContext throws if the sheet is no longer attached, so these clicks need a
                // live fragment.
                AppUtils.startSync(syncStatusSheet.requireContext(), "manual");
                return;
            case 1:
                // The error message goes out with fixed flags and the tag sync_report.
                AppUtils2.reportProblem(syncStatusSheet.requireContext(), syncStatusSheet.errorMessage, null, true, true, false, "sync_report");
                return;
            default:
                // The swap runs only while summaryText is hidden, so later clicks
                // do nothing.
                if (syncStatusSheet.summaryText.getVisibility() == View.GONE) {
                    syncStatusSheet.summaryText.setVisibility(View.VISIBLE);
                    syncStatusSheet.summaryBar.setVisibility(View.GONE);
                    syncStatusSheet.summaryProgress.setVisibility(View.GONE);
                    syncStatusSheet.summaryFooter.setVisibility(View.VISIBLE);
                    return;
                }
                return;
        }
    }
}
