package com.bravatix.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

/**
 * Positive answer of a screen's confirmation dialog, by mode: 1 BusinessCardFinalize, 5
 * SelectContactsActivity and 6 UnsavedCallLogSelectionActivity close the screen without saving;
 * 3 deletes EditNoteActivity's note (the result asks the caller to delete it). Mode 8 is AddContact's insert-or-edit choice: item 0 keeps the form for
 * a new contact, item 1 picks the existing contact to add to.
 */
public final class BackPressListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Activity activity;

    public BackPressListener(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode == 8) {
            dialog.dismiss();
            if (which == 1) {
                ((AddContact) activity).pickContact();
            }
            return;
        }
        dialog.dismiss();
        if (mode == 3) {
            EditNoteActivity noteActivity = (EditNoteActivity) activity;
            Intent intent = new Intent();
            intent.putExtra(EditNoteActivity.EXTRA_KEY_DELETE_NOTE, true);
            intent.putExtra(EditNoteActivity.EXTRA_KEY_UPDATE_NOTE, (Parcelable) noteActivity.note);
            intent.putExtra("editNoteActivity.index", noteActivity.noteIndex);
            noteActivity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
    }
}
