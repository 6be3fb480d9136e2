/*
 * Sends clicks from two controls of the group presets screen to the activity. Type 0 acts as the
 * back key through onBackPressed, and any other type reloads the presets with loadGroupPresets.
 */
package com.bravatix.activities;

import android.view.View;

public final class GroupPresetsClickListener implements View.OnClickListener {

    public final int type;
    public final GroupPresetsActivity activity;

    public GroupPresetsClickListener(GroupPresetsActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v2) {
        int i2 = this.type;
        GroupPresetsActivity groupPresetsActivity = this.activity;
        switch (i2) {
            case 0:
                int i3 = GroupPresetsActivity.INITIAL_FLAG;
                groupPresetsActivity.onBackPressed();
                return;
            // Every non-zero type, negatives included, takes this branch.
            default:
                int i4 = GroupPresetsActivity.INITIAL_FLAG;
                groupPresetsActivity.loadGroupPresets();
                return;
        }
    }
}
