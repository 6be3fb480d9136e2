/*
 * Confirms a restore of deleted contacts for the period chosen by mode. Modes 0, 1 and 2 call
 * restoreContacts with 1, 7 and 30, and any other mode passes null. The clicked button index is
 * ignored. DeletedContactsListener creates one of these for each confirm dialog, with the mode
 * that matches the chosen option.
 */
package com.bravatix.activities;

import android.content.DialogInterface;

public final class DeletedContactsDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final DeletedContactsActivity activity;

    public DeletedContactsDialogClickListener(DeletedContactsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        DeletedContactsActivity activity = this.activity;

        switch (this.mode) {
            case 0:
                {

                int initialValue = DeletedContactsActivity.INITIAL_VALUE;

                activity.restoreContacts(1);

                break;
                }
            case 1:
                {

                int initialValue = DeletedContactsActivity.INITIAL_VALUE;

                activity.restoreContacts(7);

                break;
                }
            case 2:
                {

                int initialValue = DeletedContactsActivity.INITIAL_VALUE;

                activity.restoreContacts(30);

                break;
                }
            default:
                {

                int initialValue = DeletedContactsActivity.INITIAL_VALUE;

                // The total-restore option, mode 3 from DeletedContactsListener, passes null here
                // instead of a day count.
                activity.restoreContacts(null);
                }

        }

    }

}
