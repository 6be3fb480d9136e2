package com.bravatix.activities;

import android.view.View;

import com.bravatix.models.UserSettings;

/**
 * EmergencyActivity's actions: mode 1 is the toolbar's back; modes 0 and 2 are the education
 * header's buttons, which mark the education as seen and rebuild the screen without it.
 */
public final class EmergencyClickListener implements View.OnClickListener {
    public final int mode;
    public final EmergencyActivity activity;

    public EmergencyClickListener(EmergencyActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 1) {
            activity.finish();
            return;
        }
        UserSettings.getInstance().setBooleanValue(
                "com.bravatix.activities.EmergencyActivity:hasSeenEducation", true);
        activity.recreate();
    }
}
