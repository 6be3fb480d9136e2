/*
 * Compound button listener that writes the new checked state to the UserSettings singleton. Action
 * 0 sets the networking education flag, and any other action sets the emergency screen education
 * flag by key.
 */
package app.debug.listeners;

import android.widget.CompoundButton;

import com.bravatix.debug.DebugViewActivity;
import com.bravatix.models.UserSettings;

import java.util.Random;

public final class SettingToggleListener implements CompoundButton
    .OnCheckedChangeListener {
    public final int action;

    public SettingToggleListener(int action) {
        this.action = action;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
        switch(this.action) {
        case 0: {
            Random random = DebugViewActivity.random;
            UserSettings.getInstance().setHasSeenNetworkingEducationOnce(flag);
            return;
        }
        default: {
            Random random = DebugViewActivity.random;
            // Writes through the generic boolean setter keyed by string, storing the checked state
            // as given.
            UserSettings.getInstance().setBooleanValue("com.bravatix.activities.EmergencyActivity:hasSeenEducation",flag);
            return;
        }
        }
    }
}
