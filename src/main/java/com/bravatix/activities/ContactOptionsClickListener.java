/*
 * Handles taps in the contact options bottom sheet, and the mode given at construction picks the
 * action. Mode 0 opens the details screen for the sheet's contact. Any other mode asks for
 * confirmation before deleting, using ActivityDialogClickListener in mode 0 as the confirm action.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.view.View;

import com.bravatix.R;
import com.bravatix.models.IContact;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.Objects;

import app.jalvirix.ContactNavigator;

public final class ContactOptionsClickListener implements View.OnClickListener {
    public final ContactOptionsButtomSheetActivity activity;
    /**
     * Set once by the constructor; 0 opens details and every other value shows the delete dialog.
     */
    public final int mode;

    public ContactOptionsClickListener(ContactOptionsButtomSheetActivity contactOptionsButtomSheetActivity, int i) {
        this.mode = i;
        this.activity = contactOptionsButtomSheetActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        ContactOptionsButtomSheetActivity contactOptionsButtomSheetActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = ContactOptionsButtomSheetActivity.DEFAULT_FLAGS;
                Objects.requireNonNull(contactOptionsButtomSheetActivity);
                String tag = AppLogger.TAG;
                IContact iContact = contactOptionsButtomSheetActivity.contact;
                // A null contact is logged and reported instead of opening details.
                if (iContact != null) {
                    Activity activity = contactOptionsButtomSheetActivity.mActivity;
                    int i4 = NextGenContactDetailsView.DEFAULT_MODE;
                    activity.startActivity(ContactNavigator.createDetailsIntent(activity, iContact, true));
                } else {
                    AppLogger.error("IContact is null.");
                    AppUtils.reportError("IContact is null.");
                }
                // The sheet's activity is finished whether or not details could be opened.
                contactOptionsButtomSheetActivity.mActivity.finish();
                return;
            // The dialog takes its title, message and delete button label from string resources.
            // Nothing is deleted until the user confirms in that dialog.
            default:
                int i5 = ContactOptionsButtomSheetActivity.DEFAULT_FLAGS;
                String title = contactOptionsButtomSheetActivity.mActivity.getString(R.string.nav_header_import_contact);
                String message = contactOptionsButtomSheetActivity.mActivity.getString(R.string.delete_msg_for_self_contact);
                ActivityDialogClickListener activityDialogClickListener = new ActivityDialogClickListener(contactOptionsButtomSheetActivity, 0);
                String deleteLabel = contactOptionsButtomSheetActivity.getString(R.string.dialog_option_delete);
                AppUtils.showConfirmDialog(contactOptionsButtomSheetActivity.mActivity, null, title, activityDialogClickListener, null, message, deleteLabel);
                return;
        }
    }
}
