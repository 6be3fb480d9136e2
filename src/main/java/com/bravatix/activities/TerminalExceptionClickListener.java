/*
 * Handles the two buttons on the terminal exception screen, both carrying the exception message.
 * Action 0 builds an email from a header, the message and a footer and sends it through
 * AppUtils.sendEmail with a fixed subject. Any other action reports through
 * AppUtils2.reportProblem under "critical_error", with an ActivityFinishListener built with 25.
 */
package com.bravatix.activities;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravatix.R;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;

public final class TerminalExceptionClickListener implements View.OnClickListener {
    /**
     * 0 sends an email report; any other value goes through reportProblem.
     */
    public final int action;

    public final TerminalExceptionActivity activity;
    /**
     * Important details about the exception are submitted with the message
     */
    @NonNull
    public final String message;

    public TerminalExceptionClickListener(TerminalExceptionActivity activity, @NonNull String message, int action) {
        this.action = action;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        int defaultCode = TerminalExceptionActivity.DEFAULT_CODE;
        switch (action) {
            case 0: {

                Context context = activity;
                String header = AppUtils.getEmailHeader(context);
                String footer = context.getString(R.string.email_footer);

                // With header "H", message "M" and footer "F", the body is "H\nM\n\nF".
                String msg = header + "\n" + message + "\n\n" + footer;
                String title = "Critical error - unable to open app";
                // The recipient comes from the direct_report_problem string resource, and the last
                // argument is the chooser label.
                AppUtils.sendEmail(context, context.getString(R.string.direct_report_problem), title, msg, "Report critical error");
                break;
            }
            default: {

                // The listener is built with this activity and the number 25, and is passed to
                // reportProblem.
                ActivityFinishListener listener = new ActivityFinishListener(activity, 25);
                AppUtils2.reportProblem(activity, message, listener, true, true, false, "critical_error");
                break;
            }
        }
    }
}
