package com.bravatix.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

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
            case 0:
                dialogInterface.cancel();
                AddContactV2 addContactV2 = (AddContactV2)context;
                // i2 is the chosen list position. 0 re-populates the screen for a new contact. 1
                // switches to edit and opens the contact picker, whose result returns under
                // request code 2005.
                if (i2 == 0) {
                    addContactV2.useLocalPhotoUpload = false;
                    ((AddContactV2)context).action = "bravatix.intent.action.ADD_CONTACT";
                    addContactV2.populateViews();
                } else if (i2 == 1) {
                    addContactV2.useLocalPhotoUpload = true;
                    ((AddContactV2)context).action = "bravatix.intent.action.EDIT_CONTACT";
                    String tag = AppLogger.TAG;
                    Intent intent = new Intent(addContactV2.mActivity, ContactPickActivity.class);
                    intent.putExtra("com.bravatix.intent.extras.extra_data_key", (String)obj2);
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
                ((FlashVerificationFragment)(Fragment)obj2).stopVerification();
                ((LoginWithMobile)context).getSupportFragmentManager().popBackStack();
                return;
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
