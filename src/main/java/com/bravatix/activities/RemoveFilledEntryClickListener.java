/*
 * Handles the remove button of one note row in the add-contact form, and the button's tag holds
 * the row. A non-empty note asks for confirmation, and the dialog's yes button removes the row
 * through the row-removal listener in mode 4. An empty note row is removed at once, or only
 * cleared when it is the only row, so one note field stays.
 */
package com.bravatix.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.debug.listeners.DebugDialogActionListener;

public final class RemoveFilledEntryClickListener implements View.OnClickListener {

    public final AddContact addContact;

    public RemoveFilledEntryClickListener(AddContact addContact) {
        this.addContact = addContact;
    }

    @Override
    public void onClick(View button) {
        final AddContact addContact = this.addContact;

        LinearLayout linearLayout = addContact.findViewById(R.id.layout_note_row);
        AlertDialog.Builder alert = new AlertDialog.Builder(addContact.mActivity, R.style.AlertDialogTheme);
        alert.setMessage("You already have typed details, are you sure you want to remove it?")
                .setCancelable(false)
                .setPositiveButton(R.string.confirm_yes, new LinearLayoutRemoveRowListener(linearLayout, button,4))
                .setNegativeButton(R.string.confirm_no, new DebugDialogActionListener(9));

        View tag = (View) button.getTag();
        EditText edittextTag = tag.findViewById(R.id.et_note);

        // The instanceof test also fails when findViewById returns null, so a row without a note
        // field is treated as empty.
        if ((edittextTag instanceof EditText && !TextUtils.isEmpty(edittextTag.getText()))) {
            alert.create().show();
        } else {
            if (linearLayout.getChildCount() == 1) {
                EditText mobNumInputEditText = linearLayout.findViewById(R.id.et_note);
                mobNumInputEditText.setText("");
            } else {
                // Identity comparison with the tagged row finds which child to remove.
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    Object child = linearLayout.getChildAt(i);
                    if (child == button.getTag()) {
                        linearLayout.removeViewAt(i);
                    }
                }
            }
        }
    }
}
