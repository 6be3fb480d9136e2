/*
 * Click handler for debug buttons that forwards to one of three static DebugViewActivity routines,
 * chosen by the action code fixed at construction. Each routine receives the activity and the
 * TextView.
 */
package app.debug.listeners;

import android.view.View;
import android.widget.TextView;

import com.bravatix.debug.DebugViewActivity;

public final class DebugActionClickListener2 implements
    View.OnClickListener {
    public final int action;
    public final DebugViewActivity activity;
    public final TextView textView;

    public DebugActionClickListener2(DebugViewActivity
        activity , TextView view, int i) {
        this.action = i;
        this.activity = activity;
        this.textView = view;
    }

    @Override
    public final void onClick(View view) {
        switch(this.action) {
        case 0:
            DebugViewActivity.startIntermediaryServiceForNumber(this.activity, this.textView);
            return;
        case 1:
            DebugViewActivity.showDeletedRawContacts(this.activity, this.textView);
            return;
        // Any code other than 0 or 1 goes to the debug-message logger.
        default:
            DebugViewActivity.logDebugMessage(this.activity, this.textView);
            return;
        }
    }
}
