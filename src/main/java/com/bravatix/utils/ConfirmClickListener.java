/*
 * Dialog button listener that always dismisses the dialog. Only when dismissFirst is true does it
 * initialize AccountDataStore with the activity and then report a problem with the stored message,
 * tag and cancelable flag.
 */
package com.bravatix.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.eltavik.helperclasses.AccountDataStore;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String message;
    public final String tag;
    public final boolean dismissFirst;
    public final boolean cancelable;

    public ConfirmClickListener(Activity activity, String message, String tag,boolean dismissFirst, boolean cancelable) {
        this.dismissFirst = dismissFirst;
        this.activity = activity;
        this.message = message;
        this.cancelable = cancelable;
        this.tag = tag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // When dismissFirst is false, the click does nothing beyond dismissing.
        if (dismissFirst){
            AccountDataStore.initialize(this.activity);
            AppUtils2.reportProblem(this.activity, message, null, cancelable, true, false, tag);
        }
    }
}
