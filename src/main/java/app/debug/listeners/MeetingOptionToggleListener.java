/*
 * Writes each meeting-option switch straight to preferences: the mode chosen at construction picks
 * the key, and the new checked state is stored as a boolean. Modes 0 to 3 cover software decoding,
 * auto resize, noise suppression and the echo canceller. Any other mode sets the hardware acoustic
 * echo canceller key. Only the stored value changes here.
 */
package app.debug.listeners;

import android.widget.CompoundButton;

import com.bravatix.debug.DebugViewActivity;

public final class MeetingOptionToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final DebugViewActivity activity;

    public MeetingOptionToggleListener(DebugViewActivity debugViewActivity, int mode) {
        this.mode = mode;
        this.activity = debugViewActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        DebugViewActivity debugViewActivity = this.activity;
        switch (this.mode) {
            case 0:
                debugViewActivity.prefs.putBoolean("pref_meeting_force_software_decoding", isChecked);
                return;
            case 1:
                debugViewActivity.prefs.putBoolean("pref_meeting_auto_resize", isChecked);
                return;
            case 2:
                debugViewActivity.prefs.putBoolean("pref_meeting_audio_noise_suppression", isChecked);
                return;
            case 3:
                debugViewActivity.prefs.putBoolean("pref_meeting_echo_canceller", isChecked);
                return;
            default:
                debugViewActivity.prefs.putBoolean("pref_meeting_audio_switch_hardware_acoustic_echo_canceller", isChecked);
                return;
        }
    }
}
