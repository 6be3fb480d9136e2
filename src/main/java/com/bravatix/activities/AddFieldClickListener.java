/*
 * Handles a click on an add button of the contact editor by inserting a new field row into the
 * activity's contentContainer directly below an anchor row. The type fixed at construction picks
 * the kind of row: 0 phone, 1 email, 2 event, 3 address, 4 website, and any other value social.
 * Each branch first has the activity create a new model entry and bind a view for it, then hides
 * the pressed button and inserts the row.
 */
package com.bravatix.activities;

import android.view.View;

import com.bravatix.utils.AppLogger;

public final class AddFieldClickListener implements View.OnClickListener {
    public final int type;
    public final View addButton;
    /**
     * Must be a direct child of contentContainer. Otherwise indexOfChild returns -1 and the new
     * row goes in at index 0, the top of the container.
     */
    public final View anchorRow;
    public final AddContactV2 contactActivity;

    public AddFieldClickListener(AddContactV2 contactActivity, View anchorRow, View addButton, int type) {
        this.type = type;
        this.contactActivity = contactActivity;
        this.anchorRow = anchorRow;
        this.addButton = addButton;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.type) {
            case 0:
                AddContactV2 addContactV2 = this.contactActivity;
                // The index is read before the insert, so adding at indexOfChild + 1 puts the new
                // row right after the anchor. For example, an anchor at 3 gives the new row index
                // 4, and the old row 4 moves to 5.
                int indexOfChild = addContactV2.contentContainer.indexOfChild(this.anchorRow);
                String tag = AppLogger.TAG;
                // The add button is hidden but keeps its space, so the rows
                // around it do not shift.
                this.addButton.setVisibility(View.INVISIBLE);
                // addNewPhone runs first as an argument, so the model entry exists before
                // bindPhoneView builds the row for it.
                addContactV2.contentContainer.addView(addContactV2.bindPhoneView(null, addContactV2.addNewPhone(), true), indexOfChild + 1);
                return;
            case 1:
                AddContactV2 addContactV22 = this.contactActivity;
                int indexOfChild2 = addContactV22.contentContainer.indexOfChild(this.anchorRow);
                String tag2 = AppLogger.TAG;
                this.addButton.setVisibility(View.INVISIBLE);
                addContactV22.contentContainer.addView(addContactV22.bindEmailView(null, addContactV22.addNewEmail(), true), indexOfChild2 + 1);
                return;
            case 2:
                AddContactV2 addContactV23 = this.contactActivity;
                int indexOfChild3 = addContactV23.contentContainer.indexOfChild(this.anchorRow);
                String tag3 = AppLogger.TAG;
                this.addButton.setVisibility(View.INVISIBLE);
                addContactV23.contentContainer.addView(addContactV23.bindEventView(null, addContactV23.addNewEvent(), true), indexOfChild3 + 1);
                return;
            case 3:
                AddContactV2 addContactV24 = this.contactActivity;
                int indexOfChild4 = addContactV24.contentContainer.indexOfChild(this.anchorRow);
                String tag4 = AppLogger.TAG;
                this.addButton.setVisibility(View.INVISIBLE);
                addContactV24.contentContainer.addView(addContactV24.bindAddressView(null, addContactV24.addNewAddress(), true), indexOfChild4 + 1);
                return;
            case 4:
                AddContactV2 addContactV25 = this.contactActivity;
                int indexOfChild5 = addContactV25.contentContainer.indexOfChild(this.anchorRow);
                String tag5 = AppLogger.TAG;
                this.addButton.setVisibility(View.INVISIBLE);
                addContactV25.contentContainer.addView(addContactV25.bindWebsiteView(null, addContactV25.addNewWebsite(), true), indexOfChild5 + 1);
                return;
            // Any type outside 0 to 4, negatives included, adds a social row.
            default:
                AddContactV2 addContactV26 = this.contactActivity;
                int indexOfChild6 = addContactV26.contentContainer.indexOfChild(this.anchorRow);
                String tag6 = AppLogger.TAG;
                this.addButton.setVisibility(View.INVISIBLE);
                addContactV26.contentContainer.addView(addContactV26.bindSocialView(null, addContactV26.addNewSocial(), true), indexOfChild6 + 1);
                return;
        }
    }
}
