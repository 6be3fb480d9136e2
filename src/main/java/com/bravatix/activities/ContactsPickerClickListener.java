/*
 * Handles the contacts picker's buttons, with the action chosen by mode. Mode 0 asks for
 * confirmation before closing, and mode 1 hands the selected contacts back to the caller. Mode 2
 * launches the picker, and any other mode starts the scan flow. Modes 2 and above also record
 * requestCode on the picker, so that PickerDialogClickListener can later repeat the same action.
 */
package com.bravatix.activities;

import android.view.View;

import app.attachment.DialogDismissListener;
import ui.DialogUtils;
import com.bravatix.R;
import com.bravatix.fragments.ContactsPickerFragment;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.PickerLauncherHelper;

import java.util.HashSet;

/**
 * Single reusable click listener for ContactsPickerActivityV2 buttons.
 */
public final class ContactsPickerClickListener implements View.OnClickListener {

    public final int mode;
    public final ContactsPickerActivityV2 picker;

    public ContactsPickerClickListener(ContactsPickerActivityV2 picker, int mode) {
        this.mode = mode;
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: // ask before closing the picker
            {
                final int DEFAULT_VALUE = ContactsPickerActivityV2.DEFAULT_VALUE;
                String message = picker.getString(R.string.msg_confirm_close_contacts_picker);
                // The positive button uses PickerDialogClickListener mode 1, which falls into its
                // finish branch, so confirming closes the picker.
                AppUtils.showConfirmationDialog(picker.mActivity, null, message, new PickerDialogClickListener(picker, 1), new DialogDismissListener(9));
                break;
            }
            case 1: // submit the selected contacts
            {
                final int DEFAULT_VALUE = ContactsPickerActivityV2.DEFAULT_VALUE;
                DialogUtils.showProgress(picker.mActivity);
                String logTag = AppLogger.TAG;
                // The top panel is disabled before the selection is returned, so it cannot be
                // tapped again during submission.
                picker.topPanel.setEnabled(false);
                ContactsPickerFragment fragment = (ContactsPickerFragment) picker.getSupportFragmentManager().findFragmentByTag("picker_fragment");
                HashSet<IContact> selectedContacts = new HashSet<>();
                // The fragment must have been added under the tag "picker_fragment", or the lookup
                // returns null and this line throws. The HashSet merges picks that are equal as
                // IContact.
                selectedContacts.addAll(fragment.getSelectedResults());   // the adapter keeps each pick as its contact
                System.currentTimeMillis();

                // The selection goes back to the caller: UiTaskRunnable kind 6 finishes the picker with it.
                DialogUtils.hideLoading();
                // run() is called directly, so finishing with the selection happens synchronously
                // inside this click.
                new UiTaskRunnable(6, picker, selectedContacts).run();
                break;
            }
            case 2:
            {
                // requestCode 1 tells PickerDialogClickListener mode 0 to relaunch the picker.
                picker.requestCode = 1;
                PickerLauncherHelper.launchPicker(picker, picker.intentSenderLauncher);
                break;
            }
            default:
            {
                // requestCode is set to 2 even when edgeHelper is null, in which case no scan
                // starts.
                picker.requestCode = 2;
                if (picker.edgeHelper != null) {
                    picker.edgeHelper.startScanFlow();
                }
                break;
            }
        }
    }
}
