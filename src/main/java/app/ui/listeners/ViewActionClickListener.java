/*
 * Handles two footer buttons of ColorPickerDialog. kind 0 swaps the dialog body between the custom
 * picker and the presets views, flipping dialogType and the button label. Any other kind commits
 * the colour.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/** Click handlers for footer buttons (palette toggle + "select" commit). */
public final class ViewActionClickListener implements View.OnClickListener {

    public final int               kind; // 0 = toggle palette / editor, otherwise confirm dialog
    public final ColorPickerDialog owner;

    public ViewActionClickListener(ColorPickerDialog owner, int kind) {
        this.kind  = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                ColorPickerDialog d = owner;
                // The container is cleared first. dialogType 0 becomes 1 and shows presets with
                // customButtonText; 1 becomes 0 and shows the picker with presetsButtonText; any
                // other type leaves the container empty.
                d.contentContainer.removeAllViews();
                int type = d.dialogType;
                if (type != 0) {
                    if (type == 1) {
                        d.dialogType = 0;
                        TextView button = (Button) v;
                        int textRes = d.presetsButtonText;
                        // A label resource of 0 counts as unset, so a built-in string resource is
                        // used instead.
                        button.setText(textRes == 0 ? 2131951819 : textRes);
                        d.contentContainer.addView(d.createPickerView());
                    }
                } else {
                    d.dialogType = 1;
                    TextView button = (Button) v;
                    int textRes = d.customButtonText;
                    button.setText(textRes == 0 ? 2131951817 : textRes);
                    d.contentContainer.addView(d.createPresetsView());
                }
                break;
            }
            default: {
                ColorPickerDialog d = owner;
                int color = d.colorView.getColor();
                int selected = d.selectedValue;
                // The colour is committed only when the colour view matches selectedValue;
                // otherwise the press does nothing.
                if (color == selected) {
                    ColorPickerDialog.onColorSelected(d, selected);
                    d.dismiss();
                }
                break;
            }
        }
    }
}
