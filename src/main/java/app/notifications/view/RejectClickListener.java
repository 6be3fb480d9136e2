/*
 * Handles a tap on the reject control of a connection-reject screen. It logs an analytics event,
 * then either hands the two ids back to the caller as an OK result or relaunches the home screen
 * with a flag asking it to handle the reject. In both cases it finishes the intermediary activity.
 * The four fields are fixed at construction and read only in onClick.
 */
package app.notifications.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import analytics.AnalyticsHelper;
import com.bravatix.activities.HomeScreenV2;
import com.bravatix.notifications.RejectIntermediary;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;

public final class RejectClickListener implements View.OnClickListener {

    public final RejectIntermediary intermediary;
    public final String mci;
    public final String iid;
    public final int closeMode;

    public RejectClickListener(final RejectIntermediary intermediary, final String mci, final String iid, final int closeMode) {
        this.intermediary = intermediary;
        this.mci = mci;
        this.iid = iid;
        this.closeMode = closeMode;
    }

    @Override
    public final void onClick(View view) {
        AnalyticsHelper.logEvent("connection_reject_dialog", "reject_tap", null, null);
        // A missing id is only logged, and the else-if means only the first missing one is
        // reported; the code goes on and puts the null value into the intent extras.
        if (this.mci == null) {
            AppLogger.logError("Something went terribly wrong mci - nothing");
        } else if (this.iid == null) {
            AppLogger.logError("Something went terribly wrong iid - nothing");
        }
        // closeMode -1 returns the ids to whoever started this activity for a result; any other
        // value sends them to the home screen instead.
        if (this.closeMode == -1) {
            Intent intent = new Intent();
            intent.putExtra("mci", mci);
            intent.putExtra("iid", iid);
            intermediary.setResult(Activity.RESULT_OK, intent);
        } else {
            Intent intent = new Intent(intermediary, HomeScreenV2.class);
            intent.putExtra(AppConstants.EXTRA_LAUNCH_SOURCE, "RejectIntermediary");
            // With CLEAR_TOP and SINGLE_TOP, an existing home screen instance on the back stack is
            // brought forward and receives the intent, rather than a new one being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(AppConstants.EXTRA_OPEN_DEFAULT_SCREEN, false);
            intent.putExtra(AppConstants.EXTRA_HANDLE_CONNECTION_REJECT, true);
            intent.putExtra("mci", mci);
            intent.putExtra("iid", iid);
            intermediary.startActivity(intent);
        }
        // Runs after either branch, so a result set above is delivered when the activity closes.
        intermediary.finish();
    }

}
