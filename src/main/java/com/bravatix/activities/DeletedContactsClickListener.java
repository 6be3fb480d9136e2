package com.bravatix.activities;

import android.view.View;

import com.bravatix.R;
import com.bravatix.models.UserSettings;

/**
 * DeletedContactsActivity's buttons: mode 0 is the toolbar's back; mode 1 dismisses the
 * education note for good.
 */
public final class DeletedContactsClickListener implements View.OnClickListener {
    public final int mode;
    public final DeletedContactsActivity activity;

    public DeletedContactsClickListener(DeletedContactsActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 0) {
            activity.finish();
            return;
        }
        UserSettings.getInstance().setHasSeenDeletedContactsEducationOnce(true);
        activity.contentView.findViewById(R.id.note_icon_container).setVisibility(View.GONE);
    }
}
