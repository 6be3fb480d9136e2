/*
 * Reacts to a checked-state change, and actionId decides what the untyped target is: 0 treats it
 * as a ConfirmDialogFragment, 1 does nothing, and any other id passes the change to an activity
 * log view holder.
 */
package app.dialogs;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.bravatix.adapters.homescreenv2.adapters.ActivityLogAdapter;

import app.core.ScreenScanManager;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int actionId;
    public final Object target;

    public CheckedChangeListener(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        final Object owner = this.target;
        switch (this.actionId) {
            case 0:
                // The cast throws ClassCastException if a target of another type was paired with
                // id 0.
                ConfirmDialogFragment dialog = (ConfirmDialogFragment) owner;
                ScreenScanManager screenScanManager = dialog.imageLoader;
                if (screenScanManager != null) {
                    // The stored value is the inverse of the box, so checking it writes false and
                    // unchecking it writes true; nothing is saved when the dialog has no
                    // ScreenScanManager.
                    screenScanManager.getPrefs().putBoolean("pref_scan_save_intro_dialog", !isChecked);
                }
                return;
            case 1:
                // Id 1 (the Chip's own listener, kept inside the library) does nothing here; any
                // other id goes to the activity log view holder.
                return;
            default:
                ActivityLogAdapter.CustomViewHolder.handleCheckedChanged((ActivityLogAdapter.CustomViewHolder) owner, compoundButton, isChecked);
                return;
        }
    }
}
