package ratingbuttons;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * The "maybe later" (kind 0) and "no thanks" (kind 1) buttons of the rate-the-app prompt, over
 * the "apprater" preferences: later starts the count of launches and days again; no thanks stops
 * the prompt for good.
 */
public final class RateAppDialogListener implements DialogInterface.OnClickListener {

    public final SharedPreferences.Editor editor;
    public final int kind;

    public RateAppDialogListener(SharedPreferences.Editor editor, int kind) {
        this.editor = editor;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            editor.putBoolean("remindmelater", true);
            editor.putLong("launch_count", 0);
            editor.putLong("date_firstlaunch", System.currentTimeMillis());
        } else {
            editor.putBoolean("dontshowagain", true);
        }
        editor.apply();
        dialog.dismiss();
    }
}
