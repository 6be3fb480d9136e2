/*
 * Opens the note editor for one note of the contact being edited when its row is clicked. The
 * keyboard is hidden first; then EditNoteActivity.launchEditor gets the host activity, null, the
 * note and its list position, so the result can be matched to that row.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.view.View;

import com.bravatix.models.Note;

import ui.DialogUtils;

public final class NoteEditClickListener implements View.OnClickListener {

    public final AddContactV2 activity;
    public final Note note;
    public final int position;


    public NoteEditClickListener(AddContactV2 activity, Note note, int position) {
        this.activity = activity;
        this.note = note;
        this.position = position;
    }


    @Override
    public final void onClick(View v) {

        AddContactV2 activity = this.activity;
        DialogUtils.hideKeyboard(activity.mActivity);
        Activity mActivity = activity.mActivity;
        EditNoteActivity.launchEditor(mActivity, null, this.note, this.position);

    }
}
