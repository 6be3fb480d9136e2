/*
 * Runnable that shows an error text dialog for an activity. The positive button is labeled dismiss
 * when dismissFirst is true and report problem otherwise. Its click goes to a ConfirmClickListener
 * built from the same five fields, while the cancel button uses ClickDismissListener.
 */
package com.bravatix.utils;

import android.app.Activity;

import com.bravatix.R;

public final class ErrorDialogRunnable implements Runnable {
    public final String message;
    public final Activity activity;
    public final boolean dismissFirst;
    public final boolean cancelable;
    public final String tag;

    public ErrorDialogRunnable(Activity activity, String message, String tag, boolean dismissFirst,boolean cancelable) {
        this.activity = activity;
        this.message = message;
        this.dismissFirst = dismissFirst;
        this.cancelable = cancelable;
        this.tag = tag;
    }

    @Override
    public final void run() {
        try {
            ContactUtils.INSTANCE.showTextDialog(
                    this.activity,
                    null,
                    this.message,
                    this.dismissFirst?this.activity.getString(R.string.a_3_dismiss_v2):this.activity.getString(R.string.a_3_report_problem),
                    new ConfirmClickListener(
                    this.activity, this.message, this.tag, this.dismissFirst, this.cancelable),
                    this.activity.getString(R.string.a_3_cancel),
                    new ClickDismissListener(13),
                    false,
                    null);
        } catch (Exception e) {
            // Any exception while building or showing the dialog is logged with its message and
            // not rethrown, so run returns normally.
            AppLogger.error("error while showing standard error dialog, error: " + e.getMessage());
        }
    }
}
