/*
 * Handles taps in the add-contact choice dialog for AddContactV2, with its behaviour fixed by the
 * choice number given at construction. With choice 0, item 0 keeps the screen in add mode with
 * local photo upload off and rebuilds the views. Item 1 switches to edit mode with local photo
 * upload on, and starts ContactPickActivity with the number from the launching intent. Any other
 * choice leaves the screen.
 */
package com.bravatix.activities;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.bravatix.utils.AppLogger;

public final class AddContactChoiceListener implements DialogInterface.OnClickListener {
    /**
     * 0 means the taps pick between adding a new contact and editing an existing one; any other
     * value makes every tap leave the screen.
     */
    public final int choice;

    public final AddContactV2 activity;

    public AddContactChoiceListener(@NonNull AddContactV2 addContact,
                                    int choice) {
        this.choice = choice;
        this.activity = addContact;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (choice){
            case 0:{
                dialog.cancel();
                if (which == 0) {
                    activity.useLocalPhotoUpload =false;
                    activity.action="bravatix.intent.action.ADD_CONTACT";
                    String logTag = AppLogger.TAG;
                    activity.populateViews();
                }
                else if(which == 1) {
                    activity.useLocalPhotoUpload = true;
                    activity.action="bravatix.intent.action.EDIT_CONTACT";
                    // The number comes from the intent that opened AddContactV2 and is handed to
                    // the picker unchanged, so it may be null if that extra was never set.
                    String number=activity.getIntent().getStringExtra("addContactV2.number.to.add");
                    String logTag = AppLogger.TAG;
                    Intent intent=new Intent(activity.mActivity,ContactPickActivity.class);
                    intent.putExtra("com.bravatix.intent.extras.extra_data_key",number);
                    // The picked contact comes back to AddContactV2 under request code 2005.
                    activity.startActivityForResult(intent,2005);
                }
                else{
                    AppLogger.logInfo("Other than 3 options clicked!!!");
                }
                break;
            }
            default: {
                // Cleared before onBackPressed, so the back press that follows sees no unsaved
                // changes.
                activity.hasUnsavedChanges = false;
                activity.onBackPressed();
                break;
            }
        }
    }
}
