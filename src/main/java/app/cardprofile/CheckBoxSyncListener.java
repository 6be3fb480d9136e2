/*
 * Mirrors a checkbox change onto a secondary checkbox. When the watched button becomes checked,
 * the secondary box is checked too. When it becomes unchecked, the secondary box is cleared only
 * if the primary box is also unchecked.
 */
package app.cardprofile;

import android.widget.CheckBox;
import android.widget.CompoundButton;


public final class CheckBoxSyncListener implements CompoundButton.OnCheckedChangeListener {

    public final CheckBox primaryCheckBox;
    public final CheckBox secondaryCheckBox;
    public final int mode;

    public CheckBoxSyncListener(CheckBox primaryCheckBox, CheckBox secondaryCheckBox, int mode) {
        this.mode = mode;
        this.primaryCheckBox = primaryCheckBox;
        this.secondaryCheckBox = secondaryCheckBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Both branches run the same steps, so the mode value does not change what happens.
        switch (this.mode) {
            case 0: {
                this.primaryCheckBox.isChecked();
                // Suppose the watched box goes off while the primary box stays on: the secondary
                // box keeps its state. If the primary box is off as well, the secondary box is
                // cleared.
                if (!isChecked && !this.primaryCheckBox.isChecked()) {
                    this.secondaryCheckBox.setChecked(false);
                }

                if (isChecked) {
                    this.secondaryCheckBox.setChecked(true);
                }
                return;
            }
            default: {
                this.primaryCheckBox.isChecked();
                if (!isChecked && !this.primaryCheckBox.isChecked()) {
                    this.secondaryCheckBox.setChecked(false);
                }

                if (isChecked) {
                    this.secondaryCheckBox.setChecked(true);
                }
                return;
            }
        }
    }
}
