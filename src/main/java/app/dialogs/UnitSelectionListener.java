package app.dialogs;

import android.widget.RadioGroup;

import com.bravatix.R;
import com.bravatix.utils.AppPreferences;

/**
 * Radio group listener. Kind 0 stores the measurement system picked in MeasurementDialogFragment
 * (button ids 0 metric, 1 imperial, 2 automatic) and closes the dialog; kind 1 takes the contact
 * book sharing mode picked in ConnectionSharingDialog ("search" or "s_basic").
 */
public final class UnitSelectionListener implements RadioGroup.OnCheckedChangeListener {
    public final int kind;
    public final Object owner;

    public UnitSelectionListener(MeasurementDialogFragment dialog) {
        this.kind = 0;
        this.owner = dialog;
    }

    public UnitSelectionListener(ConnectionSharingDialog dialog, int kind) {
        this.kind = kind;
        this.owner = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (kind == 0) {
            MeasurementDialogFragment dialog = (MeasurementDialogFragment) owner;
            String system = checkedId == 0 ? "metric" : checkedId == 1 ? "imperial" : "auto";
            AppPreferences.getInstance(group.getContext())
                    .putString("com.bravatix.preferences.measurement_system", system);
            dialog.dismiss();
            return;
        }
        // Clearing the group (checkedId -1) comes from turning sharing off, which stores its own
        // mode.
        if (checkedId == -1) {
            return;
        }
        ConnectionSharingDialog dialog = (ConnectionSharingDialog) owner;
        dialog.connectionStatus.setNetworkSharingMode(
                checkedId == R.id.search_sharing_mode_button ? "search" : "s_basic");
    }
}
