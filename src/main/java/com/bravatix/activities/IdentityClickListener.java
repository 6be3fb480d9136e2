package com.bravatix.activities;

import android.content.Intent;
import android.view.View;

/**
 * Click handler for IdentityActivity's toolbar. Action 0 opens the settings screen; any other
 * action closes the identities screen.
 */
public final class IdentityClickListener implements View.OnClickListener {
    public final int action;

    public final IdentityActivity activity;

    public IdentityClickListener(IdentityActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        } else {
            activity.finish();
        }
    }
}
