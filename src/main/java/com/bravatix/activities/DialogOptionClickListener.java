package com.bravatix.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

/**
 * Shared dialog button handler. The type fixes what context and payload must be: 3 UpgradePlans
 * and a String, otherwise any Context and a String. A mismatch throws ClassCastException.
 */
public final class DialogOptionClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Context context;
    public final Object payload;

    public DialogOptionClickListener(Context context, Object payload, int flags) {
        this.type = flags;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        int i3 = this.type;
        Object obj2 = this.payload;
        Context context = this.context;
        switch (i3) {
            case 3:
                String tag2 = AppLogger.TAG;
                // The server message is shown, then the activity is finished.
                AppUtils.showErrorDialog(null, null, "Error in payment. Server message: " + (String)obj2);
                ((UpgradePlans)context).finish();
                return;
            default:
                // Opens UpgradePlans with the payload passed on as "caller_id".
                Intent intent2 = new Intent(context, UpgradePlans.class);
                intent2.putExtra("caller_id", (String)obj2);
                context.startActivity(intent2);
                return;
        }
    }
}
