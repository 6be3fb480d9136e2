/*
 * Click handler shared by two controls of AddEditPinDialog, with the branch chosen by actionId.
 * One closes the dialog; the other opens a color picker preset to the pin's current colour and
 * feeds the pick back through ColorSelectListener.
 */
package app.location.ui2;

import android.graphics.Color;
import android.view.View;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;

public final class DialogClickListener implements View.OnClickListener {
    // 0 closes the dialog, any other value opens the pin colour picker
    public final int actionId;
    public final AddEditPinDialog fragment;

    public DialogClickListener(AddEditPinDialog addEditPinDialog, int actionId) {
        this.actionId = actionId;
        this.fragment = addEditPinDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                LocationSelectListener locationSelectListener = this.fragment.host;
                this.fragment.dismiss();
                return;
            default:
                // The alpha slider is hidden, which matches ColorSelectListener discarding alpha
                // anyway.
                ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder().setShowAlphaSlider(false);
                String str = ((SelectedPin) this.fragment.selectionState.getValue()).getPinColorHexString();
                // A pin with no colour yet opens the picker at #CE4247. Color.parseColor throws
                // IllegalArgumentException on a string it cannot parse, so stored values must look
                // like #RRGGBB.
                if (str == null) {
                    str = "#CE4247";
                }
                ColorPickerDialog dialog = builder.setColor(Color.parseColor(str)).create();
                dialog.setColorPickerDialogListener(new ColorSelectListener(this.fragment));
                // The picker is shown through the fragment's child fragment manager under the tag
                // "color_picker".
                dialog.show(this.fragment.getChildFragmentManager(), "color_picker");
                return;
        }
    }
}
