/*
 * Receives the colour picked in a color-picker dialog and writes it into the owning
 * AddEditPinDialog's selectionState, as a new SelectedPin built from the current one.
 */
package app.location.ui2;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import kotlinx.coroutines.flow.MutableStateFlow;

import java.util.Arrays;

public final class ColorSelectListener implements ColorPickerDialogListener {
    public final AddEditPinDialog fragment;

    public ColorSelectListener(AddEditPinDialog addEditPinDialog) {
        this.fragment = addEditPinDialog;
    }

    @Override
    public final void onColorSelected(int dialogId, int i) {
        MutableStateFlow stateFlow = this.fragment.selectionState;
        // drop the alpha channel and store the colour as #RRGGBB
        String format = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(i & 16777215)}, 1));
        // Retry loop: if another writer changes the state between getValue and compareAndSet, the
        // pin is rebuilt from the newer value instead of overwriting that change.
        while (true) {
            Object value = stateFlow.getValue();
            SelectedPin selectedPin = (SelectedPin) value;
            // The icon and emoji are kept from selectedPin; only the
            // colour.
            if (stateFlow.compareAndSet(value, new SelectedPin(selectedPin.getPinIcon(), format, selectedPin.getEmoji()))) {
                return;
            }
        }
    }

    /**
     * Dismissal leaves selectionState untouched.
     */
    @Override
    public final void onDialogDismissed(int dialogId) {
    }
}
