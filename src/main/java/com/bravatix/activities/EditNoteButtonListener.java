package com.bravatix.activities;

import android.view.View;

import com.bravatix.R;
import com.bravatix.utils.AppUtils;

/**
 * EditNoteActivity's toolbar: mode 0 (delete) asks before deleting the note, mode 1 (back) leaves
 * as the back key does.
 */
public final class EditNoteButtonListener implements View.OnClickListener {
    public final int mode;
    public final EditNoteActivity activity;

    public EditNoteButtonListener(EditNoteActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 0) {
            AppUtils.showConfirmDialog(activity.mActivity, activity.getString(R.string.delete_note_confirmation),
                    activity.noteListener, null, null, null);
        } else {
            activity.onBackPressed();
        }
    }
}
