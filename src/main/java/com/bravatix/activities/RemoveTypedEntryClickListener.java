/*
 * Handles the remove button of one organisation row in the add-contact form; each row has an
 * organisation field and a designation field. The button's tag holds the row. If either field has
 * text, a confirmation dialog is shown, and its yes button removes the row through the row-removal
 * listener in mode 3. When both fields are empty, the row is removed at once, or both fields are
 * cleared if it is the only row, so one row stays.
 */
package com.bravatix.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.debug.listeners.DebugDialogActionListener;

public final class RemoveTypedEntryClickListener implements View.OnClickListener {

    public final AddContact addContact;

    public RemoveTypedEntryClickListener(AddContact addContact) {
        this.addContact = addContact;
    }

    @Override
    public void onClick(View button) {

        final AddContact addContact = this.addContact;
        LinearLayout mobileInputContainerLayout = addContact.findViewById(R.id.layout_org_row);
        AlertDialog.Builder alert = new AlertDialog.Builder(addContact.mActivity, R.style.AlertDialogTheme);
        alert.setMessage("You already have typed details, are you sure you want to remove it?")
                .setCancelable(false)
                .setPositiveButton(R.string.confirm_yes, new LinearLayoutRemoveRowListener(mobileInputContainerLayout, button, 3))
                .setNegativeButton(R.string.confirm_no, new DebugDialogActionListener(8));

        View tag = (View) button.getTag();
        EditText mobileTypeEditText = tag.findViewById(R.id.et_org);
        EditText mobileEditText = tag.findViewById(R.id.et_designation);

        // Text in either field is enough to require confirmation, and a null field counts as empty
        // through its instanceof test.
        if ((mobileTypeEditText instanceof EditText && !TextUtils.isEmpty(mobileTypeEditText.getText()))
                || (mobileEditText instanceof EditText && !TextUtils.isEmpty(mobileEditText.getText()))) {
            alert.create().show();
        } else {
            if (mobileInputContainerLayout.getChildCount() == 1) {
                // With one child, the container's first et_org and et_designation fields belong to
                // that sole row.
                EditText mobNumTypedEditText = mobileInputContainerLayout.findViewById(R.id.et_org);
                mobNumTypedEditText.setText("");
                EditText mobNumTypedNumber = mobileInputContainerLayout.findViewById(R.id.et_designation);
                mobNumTypedNumber.setText("");
            } else {
                // The row to remove is found by identity against the view stored in the button's
                // tag.
                for (int i = 0; i < mobileInputContainerLayout.getChildCount(); i++) {
                    Object child = mobileInputContainerLayout.getChildAt(i);
                    if (child == button.getTag()) {
                        mobileInputContainerLayout.removeViewAt(i);
                    }
                }
            }
        }
    }
}
