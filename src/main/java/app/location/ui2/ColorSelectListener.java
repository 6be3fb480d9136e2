package app.location.ui2;

import app.ui.listeners.ColorPickerListener;
import kotlinx.coroutines.flow.MutableStateFlow;

import java.util.Arrays;

public final class ColorSelectListener implements ColorPickerListener {
    public final AddEditPinDialog fragment;

    public ColorSelectListener(AddEditPinDialog addEditPinDialog) {
        this.fragment = addEditPinDialog;
    }

    @Override
    public final void onColorChanged(int i) {
        MutableStateFlow stateFlow = this.fragment.selectionState;
        // drop the alpha channel and store the colour as #RRGGBB
        String format = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(i & 16777215)}, 1));
        // This retries until the update lands with no other writer in between, so a concurrent
        // change is never overwritten.
        while (true) {
            Object value = stateFlow.getValue();
            SelectedPin selectedPin = (SelectedPin) value;
            // Mask 5 keeps the first and third fields from selectedPin and replaces only the
            // colour.
            if (stateFlow.compareAndSet(value, SelectedPin.copy$default(selectedPin, 0, format, null, 5))) {
                return;
            }
        }
    }
}
