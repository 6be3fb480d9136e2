/*
 * Routes a dialog button press to one of four debug actions on the debug screen, picked by mode.
 * Mode 0 prompts for how many feed items to add, mode 1 prompts for how many contacts to add, mode
 * 2 sends a critical-error test, and any other value starts a location check.
 */
package app.debug.listeners;

import android.content.DialogInterface;

import com.bravatix.debug.DebugViewActivity;

import java.util.Random;

public final class DebugActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction; every value other than 0, 1 and 2 falls through to the location
     * check.
     */
    public final int mode;
    public final DebugViewActivity activity;

    public DebugActionClickListener(DebugViewActivity debugViewActivity, int mode) {
        this.mode = mode;
        this.activity = debugViewActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        DebugViewActivity debugViewActivity = this.activity;
        switch (this.mode) {
            case 0:
                Random random = DebugViewActivity.random;
                // The key string tells the shared count prompt which kind of item the entered
                // count is for.
                debugViewActivity.promptForFeedCount("add_feed");
                return;
            case 1:
                Random random2 = DebugViewActivity.random;
                debugViewActivity.promptForFeedCount("add_contact");
                return;
            case 2:
                DebugViewActivity.sendCriticalErrorTest(debugViewActivity);
                return;
            default:
                DebugViewActivity.startLocationCheck(debugViewActivity);
                return;
        }
    }
}
