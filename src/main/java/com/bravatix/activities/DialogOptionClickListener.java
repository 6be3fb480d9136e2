package com.bravatix.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.listeners.FlashVerificationFragment;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

/**
 * Shared dialog button handler. The type fixes what context and payload must be: 0 AddContactV2
 * and a String, 2 LoginWithMobile and a FlashVerificationFragment, 3 UpgradePlans and a String,
 * otherwise any Context and a String. A mismatch throws ClassCastException.
 */
public final class DialogOptionClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Context context;
    public final Object payload;

    public DialogOptionClickListener(Context context, Object payload, int type) {
        this.type = type;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int type = this.type;
        Object payload = this.payload;
        Context context = this.context;
        switch (type) {
            case 0:
                dialogInterface.cancel();
                AddContactV2 addContactV2 = (AddContactV2)context;
                // which is the chosen list position. 0 re-populates the screen for a new contact. 1
                // switches to edit and opens the contact picker, whose result returns under
                // request code 2005.
                if (which == 0) {
                    addContactV2.useLocalPhotoUpload = false;
                    ((AddContactV2)context).action = "bravatix.intent.action.ADD_CONTACT";
                    addContactV2.populateViews();
                } else if (which == 1) {
                    addContactV2.useLocalPhotoUpload = true;
                    ((AddContactV2)context).action = "bravatix.intent.action.EDIT_CONTACT";
                    String tag = AppLogger.TAG;
                    Intent intent = new Intent(addContactV2.mActivity, ContactPickActivity.class);
                    intent.putExtra("com.bravatix.intent.extras.extra_data_key", (String)payload);
                    addContactV2.startActivityForResult(intent, 2005);
                } else {
                    AppLogger.i("Other than 3 options clicked!!!");
                }
                return;
            case 2:
                // The dialog may be null here, so it is dismissed only when present. Verification
                // is stopped before its fragment is popped off the back stack.
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                ((FlashVerificationFragment)payload).stopVerification();
                ((LoginWithMobile)context).getSupportFragmentManager().popBackStack();
                return;
            case 3:
                String tag2 = AppLogger.TAG;
                // The server message is shown, then the activity is finished.
                AppUtils.showErrorDialog(null, null, "Error in payment. Server message: " + (String)payload);
                ((UpgradePlans)context).finish();
                return;
            default:
                // Opens UpgradePlans with the payload passed on as "caller_id".
                Intent intent2 = new Intent(context, UpgradePlans.class);
                intent2.putExtra("caller_id", (String)payload);
                context.startActivity(intent2);
                return;
        }
    }
}
