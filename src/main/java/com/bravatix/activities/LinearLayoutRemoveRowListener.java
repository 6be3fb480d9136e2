/*
 * On a dialog button click, removes one row from a layout of repeated input rows. The row is the
 * view stored as the tag of the given view. Mode 0 removes the matching row whenever it is found.
 * Modes 1 to 3 and the default never remove the last remaining row. Instead they clear its fields:
 * the URL text, the date label (reset to Select Date), the area and pincode texts, or the email
 * text.
 */
package com.bravatix.activities;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatix.R;
import com.bravatix.utils.AppLogger;

public final class LinearLayoutRemoveRowListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final LinearLayout layout;
    public final View view;

    public LinearLayoutRemoveRowListener(LinearLayout linearLayout, View view, int i) {
        this.mode = i;
        this.layout = linearLayout;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        LinearLayout linearLayout = this.layout;
        View view = this.view;

        switch (this.mode) {
            case 0:

                // Rows are matched by identity with the tag, not by id. If no child is the tagged
                // view, nothing changes.
                for (int index = 0; index < linearLayout.getChildCount(); index++) {
                    if (linearLayout.getChildAt(index) == view.getTag()) {
                        linearLayout.removeViewAt(index);
                    }
                }

                break;
            case 1:

                // With exactly one child, that row is kept and emptied. With two or more children,
                // the tagged row is removed.
                if (linearLayout.getChildCount() == 1) {

                    String tag = AppLogger.TAG;

                    // findViewById searches the whole layout. When only one row remains, this
                    // finds that row's field.
                    EditText urlsEditText = linearLayout.findViewById(R.id.edittext_urls);
                    urlsEditText.setText("");

                } else {
                    // Unlike the other modes, this removes by reference instead of scanning
                    // indexes. removeView does nothing if the tag is not a child, but the tag must
                    // be a View or the cast fails.
                    linearLayout.removeView((View) view.getTag());
                }

                break;
            case 2:

                if (linearLayout.getChildCount() == 1) {

                    String tag = AppLogger.TAG;

                    TextView dateTextView = linearLayout.findViewById(R.id.date_picker_text_view);
                    // The label is reset to a literal text, not a string resource, so it is not
                    // localized.
                    dateTextView.setText("Select Date");

                } else {

                    for (int index = 0; index < linearLayout.getChildCount(); index++) {
                        if (linearLayout.getChildAt(index) == view.getTag()) {
                            linearLayout.removeViewAt(index);
                        }
                    }

                }

                break;
            case 3:

                if (linearLayout.getChildCount() == 1) {

                    String tag = AppLogger.TAG;

                    // The area and the pincode fields are both cleared, because each row of this
                    // kind carries both.
                    EditText areaEditText = linearLayout.findViewById(R.id.edittext_area);
                    areaEditText.setText("");
                    EditText pincodeEditText = linearLayout.findViewById(R.id.edittext_pincode);
                    pincodeEditText.setText("");

                } else {

                    for (int index = 0; index < linearLayout.getChildCount(); index++) {
                        if (linearLayout.getChildAt(index) == view.getTag()) {
                            linearLayout.removeViewAt(index);
                        }
                    }

                }

                break;
            default:

                if (linearLayout.getChildCount() == 1) {

                    String tag = AppLogger.TAG;

                    EditText emailEditText = linearLayout.findViewById(R.id.edittext_email);
                    emailEditText.setText("");

                } else {

                    for (int index = 0; index < linearLayout.getChildCount(); index++) {
                        if (linearLayout.getChildAt(index) == view.getTag()) {
                            linearLayout.removeViewAt(index);
                        }
                    }

                }

        }

    }
    
}
