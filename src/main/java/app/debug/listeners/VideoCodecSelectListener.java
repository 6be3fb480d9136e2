/*
 * Saves the meeting video codec choice: when a radio button in the group is checked, its visible
 * text is stored as the codec preference string.
 */
package app.debug.listeners;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bravatix.debug.DebugViewActivity;

public final class VideoCodecSelectListener implements RadioGroup.OnCheckedChangeListener {
    public final DebugViewActivity activity;

    public VideoCodecSelectListener(DebugViewActivity debugViewActivity) {
        this.activity = debugViewActivity;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The checked button's codec is saved; a cleared group (checkedId -1) saves "".
        RadioButton checked = radioGroup.findViewById(checkedId);
        // The stored value is the button's label, so renaming a button also changes the codec
        // string saved for it.
        this.activity.prefs.putString("pref_meeting_video_codec", checked != null ? checked.getText().toString() : "");
    }
}
