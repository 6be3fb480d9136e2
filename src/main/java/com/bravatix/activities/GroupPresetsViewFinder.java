/*
 * Looks up one of two views of the group presets screen each time it is invoked: type 0 returns
 * the presets panel LinearLayout, and any other value returns the loading ProgressBar.
 */
package com.bravatix.activities;

import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bravatix.R;

import kotlin.jvm.functions.Function0;

public final class GroupPresetsViewFinder implements Function0 {

    public final int type;
    public final GroupPresetsActivity activity;

    public GroupPresetsViewFinder(GroupPresetsActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        GroupPresetsActivity groupPresetsActivity = this.activity;
        // The result is null if the activity's current layout lacks the id, and a view of another
        // class throws ClassCastException.
        switch (this.type) {
            case 0:
                int i3 = GroupPresetsActivity.INITIAL_FLAG;
                return (LinearLayout) groupPresetsActivity.findViewById(R.id.ll_load_group_presets_panel);
            default:
                int i4 = GroupPresetsActivity.INITIAL_FLAG;
                return (ProgressBar) groupPresetsActivity.findViewById(R.id.pb_load_group_presets);
        }
    }
}
