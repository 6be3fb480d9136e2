/*
 * Handles taps on colour swatches when kind is 0 and on country rows for any other kind, casting
 * owner to ColorSwatchHolder or ContactSearchAdapter to match. position is fixed when the listener
 * is made at bind time. A swatch tap moves the adapter's selection and then either previews the
 * colour in the owning ColorPickerDialog or commits it. A country tap sets the picker's country,
 * may save it to shared preferences and closes the search dialog.
 */
package app.ui.listeners;

import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.hbb20.CountryCodePicker;

import countrypicker.ContactSearchAdapter;
import countrypicker.CountryEntry;

/** Click handlers for colour swatches and country picker entries. */
public final class ItemClickListener implements View.OnClickListener {

    public final Object owner; // ColorSwatchHolder or ContactSearchAdapter
    public final int    position;
    public final int    kind;  // 0 = colour swatch, otherwise country row

    public ItemClickListener(Object owner, int position, int kind) {
        this.owner    = owner;
        this.position = position;
        this.kind     = kind;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: onColorClicked();   break;
            default: onCountryClicked(v); break;
        }
    }

    private void onColorClicked() {
        ColorSwatchHolder h = (ColorSwatchHolder) owner;
        // notifyDataSetChanged runs only when the selection really changes, so tapping the
        // selected tile again skips a full redraw.
        if (h.adapter.selectedColor != position) {
            h.adapter.selectedColor = position;
            h.adapter.notifyDataSetChanged();
        }
        ColorSwatchAdapter adapter = h.adapter;
        int color = adapter.colors[position];
        ColorPickerDialog dialog = (ColorPickerDialog) adapter.host.dialogInstance;
        int current = dialog.selectedValue;
        // The first tap on a new colour only stores it in selectedValue and refreshes shades when
        // they are shown. A second tap on the same tile finds them equal and commits: tap red,
        // selectedValue becomes red; tap red again, onColorSelected(red) runs and the dialog
        // closes.
        if (current == color) {
            // Picking the already chosen colour again confirms it.
            ColorPickerDialog.onColorSelected(dialog, current);
            dialog.dismiss();
        } else {
            dialog.selectedValue = color;
            if (dialog.showColorShades) {
                dialog.updateColorShades(color);
            }
        }
    }

    private void onCountryClicked(View child) {
        ContactSearchAdapter adaptor = (ContactSearchAdapter) owner;
        // The size check keeps get(position) from throwing when entries holds position items or
        // fewer.
        if (adaptor.entries != null
                && adaptor.entries.size() > position) {
            CountryCodePicker picker = adaptor.countryPicker;
            CountryEntry entry = (CountryEntry) adaptor.entries.get(position);
            CountryCodePicker codePicker = picker.E;
            if (codePicker.V) {
                // Remember the chosen country for the next launch.
                String nameCode = entry.nameCode;
                String prefsName = codePicker.b;
                SharedPreferences.Editor editor =
                        codePicker.e_2.getSharedPreferences(prefsName, 0).edit();
                editor.putString(codePicker.g0, nameCode);
                editor.apply();
            }
            picker.setSelectedCountry(entry);
        }
        // Hiding the keyboard and dismissing need a non-null view and a non-null entry at
        // position, so a null or out-of-range row leaves the dialog open.
        if (child != null
                && adaptor.entries != null
                && adaptor.entries.size() > position
                && adaptor.entries.get(position) != null) {
            ((InputMethodManager) adaptor.context.getSystemService("input_method"))
                    .hideSoftInputFromWindow(child.getWindowToken(), 0);
            adaptor.dialog.dismiss();
        }
    }
}
