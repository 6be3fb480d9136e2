/*
 * Handles a click on a debug dialog button for the autostart settings. The action code fixed at
 * construction picks the work: it either updates the stored click count or flips the
 * do-not-show-again flag. It then reads the stored value back and puts it on the given button's
 * label.
 */
package app.debug.listeners;

import android.content.DialogInterface;
import android.widget.Button;

import com.bravatix.debug.DebugViewActivity;

public final class AutostartSettingClickListener
    implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 updates the click count, and any other value toggles the
     * do-not-show flag.
     */
    public final int action;
    public final DebugViewActivity activity;
    public final Button button;

    public AutostartSettingClickListener(DebugViewActivity activity,
        Button button, int i) {
        this.action = i;
        this.activity = activity;

        this.button = button;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The mode comes from action, not from which button was clicked.
        switch(this.action) {
        case 0: {
            DebugViewActivity activity = this.activity;
            // Writes through the activity's prefs wrapper, then reads the same key straight from
            // its SharedPreferences, so the label shows what was actually stored.
            activity.prefs
                .putInt(0, "com.bravatix.autostart_setting_click");
            String s = "Autostart click count: "
                + activity.prefs
                .sharedPreferences
                .getInt("com.bravatix.autostart_setting_click", 0);
            Button button = this.button;
            button.setText(s);
            return;
        }
        default: {
            DebugViewActivity activity = this.activity;
            // Reads the flag with a false default, so the first toggle on a missing key stores
            // true.
            boolean flag = activity.prefs
                .sharedPreferences
                .getBoolean("com.bravatix.autostart_setting_do_not_show",
                    false);
            activity.prefs
                .putBoolean("com.bravatix.autostart_setting_do_not_show",
                    !flag);
            String s = "Autostart do not show again: "
                + activity.prefs
                .sharedPreferences
                .getBoolean("com.bravatix.autostart_setting_do_not_show",false);
            Button button = this.button;
            button.setText(s);
            return;
        }
        }
    }
}
