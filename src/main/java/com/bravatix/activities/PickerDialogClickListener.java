/*
 * Handles the contacts picker's dialog buttons. Mode 0 repeats the action last chosen in
 * ContactsPickerClickListener, and any other mode finishes the picker.
 */
package com.bravatix.activities;

import android.content.DialogInterface;
import android.os.Build;

import com.bravatix.utils.PickerLauncherHelper;

/** Dialog click listener for the contacts picker. */
public final class PickerDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final ContactsPickerActivityV2 picker;

    public PickerDialogClickListener(ContactsPickerActivityV2 picker, int mode) {
        this.mode = mode;
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int dialogId) {
        switch (mode) {
            case 0: {
                // The scan flow runs only when requestCode is 2 and the API level is at least 24.
                // Every other case, including requestCode 1 and older devices, goes to the picker
                // launcher.
                if ((picker.requestCode == 2) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (picker.edgeHelper != null) {
                        // With requestCode 2 but a null edgeHelper, nothing is started.
                        picker.edgeHelper.startScanFlow();
                    }
                } else {
                    PickerLauncherHelper.launchPicker(picker, picker.intentSenderLauncher);
                }
                break;
            }
            default: {
                final int DEFAULT_VALUE = ContactsPickerActivityV2.DEFAULT_VALUE;
                // Used as the positive button of the close confirmation that
                // ContactsPickerClickListener mode 0 shows.
                picker.finish();
                break;
            }
        }
    }
}
