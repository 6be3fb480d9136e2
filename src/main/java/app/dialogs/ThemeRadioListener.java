/*
 * Logs the checked id and passes the list to ThemeSelectorDialog.applyTheme with a night flag: id
 * 1 gives false, id 2 gives true, id 0 follows the system setting, and any other id is ignored.
 */
package app.dialogs;

import android.app.UiModeManager;
import android.os.Build;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public final class ThemeRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final List selectedItems;
    public final ThemeSelectorDialog self;

    public ThemeRadioListener(ThemeSelectorDialog dialog, ArrayList arrayList) {
        this.self = dialog;
        this.selectedItems = arrayList;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        com.bravatix.utils.AppLogger.d(this.self.getLogTag(), "onViewCreated: Checked id: " + checkedId);
        ThemeSelectorDialog dialog = this.self;
        List list = this.selectedItems;
        // The checked id is compared with 0, 1 and 2 directly, so the radio buttons must carry
        // exactly these ids.
        if (checkedId != 0) {
            if (checkedId != 1) {
                if (checkedId != 2) {
                    return;
                }
                dialog.applyTheme(list, true);
                return;
            }
            dialog.applyTheme(list, false);
            return;
        }
        boolean isNightMode = false;
        UiModeManager uiModeManager = (UiModeManager) dialog.requireContext().getSystemService("uimode");
        // The system mode is read only on Android Q and later; on older versions, id 0 applies
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int nightMode = uiModeManager.getNightMode();
            // UiModeManager's 0 is MODE_NIGHT_AUTO and 2 is MODE_NIGHT_YES, and both count as
            // night here; 1, MODE_NIGHT_NO, gives false.
            if (nightMode == 0 || nightMode == 2) {
                isNightMode = true;
            }
        }
        dialog.applyTheme(list, isNightMode);
    }
}
