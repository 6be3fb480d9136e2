/*
 * Reacts to a checkbox toggle in one of two ways, chosen by mode. Mode 0 enables the button only
 * while the box is checked and stores the state under the meeting SDK logging preference of the
 * debug activity held as owner. Any other mode passes the CheckBox's state to the confirm dialog
 * fragment's callback.
 */
package app.debug.listeners;

import app.dialogs.ActionCallback;
import app.dialogs.CheckboxConfirmDialogFragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bravatix.debug.DebugViewActivity;

public final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    /**
     * Cast per mode: the debug activity for mode 0, the confirm dialog fragment otherwise.
     */
    public final Object owner;
    public final Button button;

    public ToggleCheckListener(Object owner, Button button, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.button = button;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.mode) {
            case 0:
                View view = this.button;
                if (isChecked) {
                    view.setEnabled(true);
                } else {
                    view.setEnabled(false);
                }
                ((DebugViewActivity) this.owner).prefs.putBoolean("pref_meeting_enable_sdk_logging", isChecked);
                return;
            default:
                // With no callback the change is dropped. This path reads the CheckBox state
                // instead of isChecked, so button must be a CheckBox here.
                ActionCallback actionCallback = ((CheckboxConfirmDialogFragment) this.owner).callback;
                if (actionCallback != null) {
                    actionCallback.onChecked(((CheckBox) this.button).isChecked());
                    return;
                }
                return;
        }
    }
}
