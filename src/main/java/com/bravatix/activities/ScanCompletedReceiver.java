/*
 * A broadcast receiver whose reaction depends on its mode and the owner passed with it. In mode 0
 * the owner is a CallAssist screen: each broadcast drops pending actions, reloads call data from
 * the intent and rebuilds the screen, in that order, so the UI is built from the new data. Any
 * other mode expects a ContactsPickerActivityV2 and reacts only to the scan-completed-for-invite
 * action. It brings the picker back to the front with its options, then shows the scanned numbers
 * or, when none came back, the unsaved contact dialog.
 */
package com.bravatix.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravatix.models.ContactInfoWithNameAndNumber;

import java.util.ArrayList;

public final class ScanCompletedReceiver extends BroadcastReceiver {

    public final int mode;
    public final BaseActivity2 owner;

    public ScanCompletedReceiver(BaseActivity2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final BaseActivity2 owner = this.owner;
        switch (mode) {
            case 0: {
                // CallAssist: reload call data
                CallAssist callAssist = (CallAssist) owner;
                CallAssist.invalidatePreviousActionsFor(callAssist);
                CallAssist.loadCallData(callAssist, intent);
                CallAssist.fetchDataAndInitializeUiFor(callAssist);
                break;
            }

            default: {
                // ContactsPickerActivityV2: scan for invite completed

                if ("ACTION_SCAN_COMPLETED_FOR_INVITE".equals(intent.getAction())) {
                    Intent pickerIntent = new Intent();
                    pickerIntent.setClassName(context.getPackageName(),
                            "com.bravatix.activities.ContactsPickerActivityV2");
                    ContactsPickerActivityV2 pickerActivity = (ContactsPickerActivityV2) owner;
                    pickerIntent.putExtra("picker_options", pickerActivity.options);
                    // REORDER_TO_FRONT brings an existing picker forward instead of stacking a new
                    // one, and NEW_TASK lets the start work from a Context that is not an
                    // activity.
                    pickerIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Bring the picker back to the front
                    context.startActivity(pickerIntent);

                    ArrayList<String> scannedNumbers = intent.getStringArrayListExtra("final_numbers");
                    // A missing extra and an empty list both lead to the unsaved contact dialog.
                    if (scannedNumbers != null && !scannedNumbers.isEmpty()) {
                        ArrayList<ContactInfoWithNameAndNumber> scannedContacts = new ArrayList<>();
                        for (String number : scannedNumbers) {
                            // Each scanned number becomes a contact entry with no name.
                            scannedContacts.add(new ContactInfoWithNameAndNumber(number, null));
                        }
                        // Show the scanned numbers
                        ContactsPickerActivityV2.showContactsDialog(pickerActivity, scannedContacts);
                    } else {
                        pickerActivity.showUnsavedContactDialog();
                    }
                }
                break;
            }
        }

    }
}
