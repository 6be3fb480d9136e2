/*
 * Handles the remove button of one social row in the add-contact form. The button's tag holds the
 * row view. If that row's text field has text, a confirmation dialog is shown, and its yes button
 * hands the container and button to the row-removal listener in mode 1. Otherwise the row is
 * dropped at once, or cleared when it is the only row, so one social field stays.
 */
package com.bravatix.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.debug.listeners.DebugDialogActionListener;

public final class RemoveButtonClickListener implements View.OnClickListener {

    public final AddContact addContact;

    public RemoveButtonClickListener(AddContact addContact) {
        this.addContact = addContact;
    }

    @Override
    public void onClick(View removeButtonTag) {
        final AddContact addContact = this.addContact;
        try {
            LinearLayout plankContainer = addContact.findViewById(R.id.layout_social_row);

            // The dialog is built before the check but shown only when the row has text.
            AlertDialog.Builder alert = new AlertDialog.Builder(addContact.mActivity, R.style.AlertDialogTheme);
            alert.setMessage("Are you sure you want to delete this entry?")
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm_yes, new LinearLayoutRemoveRowListener(plankContainer, removeButtonTag, 1))
                    .setNegativeButton(R.string.confirm_no, new DebugDialogActionListener(6));

            View inflater = (View) removeButtonTag.getTag();
            EditText oldEntryEditText = inflater.findViewById(R.id.et_social);

            // The instanceof test also fails on a null result, so a row without the field counts
            // as empty.
            if (oldEntryEditText instanceof EditText && !TextUtils.isEmpty(oldEntryEditText.getText())) {
                alert.create().show();
            } else {
                if (plankContainer.getChildCount() == 1) {
                    EditText mobNumOtherEditText =  plankContainer.findViewById(R.id.et_social);
                    // With one child, the container's first matching field is that sole row's
                    // field.
                    mobNumOtherEditText.setText("");
                } else {
                    plankContainer.removeView((View) removeButtonTag.getTag());
                }
            }
        } catch (Exception e) {
            app.videocompression.ErrorLogger.logException(e, "Crash in removeButton onClickListerner. Reason: ");
        }

    }
}
