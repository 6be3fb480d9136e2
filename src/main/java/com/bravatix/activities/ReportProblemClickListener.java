/*
 * Handles clicks on the report-problem screen, picking the action from the integer fixed at
 * construction. A value of 0 reads the typed message and checks two things in order: that the
 * message is not empty, then that a network is available. If either check fails, a long toast with
 * the matching string is shown. Only when both pass is the report sent, with an ActivityCallback2
 * built with code 4 as its callback. Any other value just finishes the activity.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.eltavik.helperclasses.AccountDataStore;

import ui.DialogUtils;

import net.BravaTix.BravaTix;

public final class ReportProblemClickListener implements View.OnClickListener {
    public final int value;
    public final ReportProblemActivity owner;

    public ReportProblemClickListener(ReportProblemActivity reportProblemActivity, int i) {
        this.value = i;
        this.owner = reportProblemActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ReportProblemActivity reportProblemActivity = this.owner;
        int i = this.value;
        if (i == 0) {
            String message = reportProblemActivity.messageInput.getText().toString();
            // An empty message stops here, before the network check, so no report is attempted and
            // only the empty-message toast appears.
            if (AppUtils.isEmptyString(message)) {
                BravaTix bravaTix = BravaTix.instance;
                DialogUtils.showMessage(bravaTix, Toast.LENGTH_LONG, reportProblemActivity.mActivity.getString(R.string.report_problem_empty));
            } else if (DialogUtils.isNetworkAvailable(BravaTix.instance)) {
                ActivityCallback2 activityCallback2 = new ActivityCallback2(reportProblemActivity, 4);
                Activity activity = reportProblemActivity.mActivity;
                AccountDataStore.getInstance(activity);
                // The message goes out under the group name user_report_group, and the result goes
                // to the ActivityCallback2 built with code 4 above.
                AppUtils2.reportProblem(activity, message, activityCallback2, true, true, false, "user_report_group");
            } else {
                BravaTix bravaTix2 = BravaTix.instance;
                DialogUtils.showMessage(bravaTix2, Toast.LENGTH_LONG, reportProblemActivity.mActivity.getString(R.string.not_available_now));
            }
        } else {
            int requestCode = ReportProblemActivity.DEFAULT_VALUE;
            String tag = AppLogger.tag;
            reportProblemActivity.finish();
        }
    }
}
