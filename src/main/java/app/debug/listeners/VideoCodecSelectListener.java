package app.debug.listeners;

import android.widget.RadioGroup;

import com.bravatix.debug.DebugViewActivity;

public final class VideoCodecSelectListener implements RadioGroup.OnCheckedChangeListener {
    public final DebugViewActivity activity;

    public VideoCodecSelectListener(DebugViewActivity debugViewActivity) {
        this.activity = debugViewActivity;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Every selection writes the same value; which button was checked does not change it.
        this.activity.prefs.putString("pref_meeting_video_codec", "");
    }
}
