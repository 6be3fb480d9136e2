/*
 * Dispatches clicks on debug-screen buttons by option. Options 0 to 3 pass the activity and the
 * button to static dialog or reset helpers on the activity. Any other option resets the double-tap
 * reply education right here. The button is passed along so the helper or this listener can change
 * its label.
 */
package app.debug.listeners;

import android.view.View;
import android.widget.Button;

import com.bravatix.chat.chatfragment.ChatFragment;
import com.bravatix.debug.DebugViewActivity;
import com.bravatix.utils.AppUtils;

public final class DebugViewClickListener implements View.OnClickListener {
    public final int option;
    public final DebugViewActivity activity;
    public final Button button;

    public DebugViewClickListener(DebugViewActivity debugViewActivity, Button button, int option) {
        this.option = option;
        this.activity = debugViewActivity;
        this.button = button;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.option) {
            case 0:
                DebugViewActivity.showResetAutostartDialog(this.activity, this.button);
                return;
            case 1:
                DebugViewActivity.toggleAutoStartDialog(this.activity, this.button);
                return;
            case 2:
                DebugViewActivity.resetDomeNameChangerDialog(this.activity, this.button);
                return;
            case 3:
                DebugViewActivity.resetDarkModeIntro(this.activity, this.button);
                return;
            default:
                // Status 0 is stored; note that this putInt takes the value before the key. The
                // "(0)" in the new button label matches the stored status.
                this.activity.prefs.putInt(0, "pref_chat_double_tap_reply_feature_edu_status");
                // Sets the chat screen's static flag so the education dialog shows on the next
                // reply, as the toast tells the user.
                ChatFragment.setShowDoubleTapReplyEducation(true);
                this.button.setText("Show double tap reply dialog (0)");
                AppUtils.showToast("Reply to any chat now to view the dialog");
                return;
        }
    }
}
