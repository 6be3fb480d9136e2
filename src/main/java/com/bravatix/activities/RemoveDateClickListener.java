/*
 * Handles the remove button of one event-date row in the add-contact form, and the button's tag
 * holds the row view. A row counts as filled when its text parses as a "dd MMM yyyy" date; a
 * confirmation dialog then decides, and its yes button hands off to the row-removal listener in
 * mode 2. Text that does not parse, such as the "Select Date" placeholder, means no date was
 * picked. The row is then removed at once, or reset to the placeholder when it is the only row.
 */
package com.bravatix.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.debug.listeners.DebugDialogActionListener;

import com.bravatix.utils.AppLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class RemoveDateClickListener implements View.OnClickListener {

    public final AddContact addContact;

    public RemoveDateClickListener(AddContact addContact) {
        this.addContact = addContact;
    }

    @Override
    public void onClick(View button) {

        final AddContact addContact = this.addContact;

        LinearLayout plankContainer = addContact.findViewById(R.id.layout_event_row);

        AlertDialog.Builder alert = new AlertDialog.Builder(addContact.mActivity, R.style.AlertDialogTheme);
        alert.setMessage("You already have filled details, are you sure you want to remove it?")
                .setCancelable(false)
                .setPositiveButton(R.string.confirm_yes, new LinearLayoutRemoveRowListener(plankContainer, button, 2))
                .setNegativeButton(R.string.confirm_no, new DebugDialogActionListener(7));

        View inflaterTag = (View) button.getTag();
        TextView dateTexTextView = inflaterTag.findViewById(R.id.et_date);

        if (dateTexTextView instanceof TextView) {
            String strDate = dateTexTextView.getText().toString();

            // No locale is given, so month names are matched in the device's default locale.
            SimpleDateFormat simpleDateFormatinYear =
                    new SimpleDateFormat("dd MMM yyyy");
            try {
                simpleDateFormatinYear.parse(strDate);
                alert.create().show();
                // Returns so that the direct removal below runs only when no date was found.
                return;
            } catch (ParseException e) {
                e.printStackTrace();
                AppLogger.log("Date hasnt been selected on existing plank, returning");
            }
        }

        // No date selected: clear the only plank or remove this one
        if (plankContainer.getChildCount() == 1) {
            TextView dateTextView = plankContainer.findViewById(R.id.et_date);
            dateTextView.setText("Select Date");
        } else {
            // Finds the row's index by comparing each child by identity with the tagged row view.
            for (int i = 0; i < plankContainer.getChildCount(); i++) {
                Object child = plankContainer.getChildAt(i);
                if (child == button.getTag()) {
                    plankContainer.removeViewAt(i);
                }
            }
        }
    }
}
