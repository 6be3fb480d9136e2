/*
 * Row holder for a contact in the picker list, built on the add-button row holder. The constructor
 * sets a gray-tinted person icon and tags the row view with the holder. bind clears the selection
 * look, lets the parent fill the row, then asks the adapter whether the contact at this position
 * is selected.
 */
package com.bravatix.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravatix.R;
import com.bravatix.adapters.homescreenv2.adapters.AddButtonViewHolder;
import com.bravatix.models.ContactSearchResults;
import com.bravatix.utils.AppUtils;

public final class ContactItemViewHolder extends AddButtonViewHolder {
    public final ContactPickerAdapter adapter3;
    public final View backgroundView;
    public final ImageView iconView;
    public final TextView labelView;

    public ContactItemViewHolder(ContactPickerAdapter contactPickerAdapter, View view) {
        super(contactPickerAdapter, view);
        this.adapter3 = contactPickerAdapter;
        this.backgroundView = view.findViewById(R.id.gradient_view);
        ImageView imageView = (ImageView) view.findViewById(R.id.picker_selected_icon);
        this.iconView = imageView;
        // Tinting is done once here; bind only toggles the icon's visibility.
        Drawable drawable = ContextCompat.getDrawable(contactPickerAdapter.activity, R.drawable.ic_person_control);
        AppUtils.tintDrawable(drawable, ContextCompat.getColor(contactPickerAdapter.activity, R.color.bravaTixColorGray));
        imageView.setImageDrawable(drawable);
        this.labelView = (TextView) view.findViewById(R.id.picker_search_input);
        view.setTag(this);
    }

    @Override // com.bravatix.adapters.homescreenv2.adapters.AddButtonViewHolder
    public final void bind(int position, long headerId) {
        // Reset first because recycled rows may still show a previous row's selection.
        // markIfSelected, run after super.bind, restores the selection look only for selected
        // entries.
        this.iconView.setVisibility(View.GONE);
        this.labelView.setVisibility(View.GONE);
        ContactPickerAdapter contactPickerAdapter = this.adapter3;
        this.backgroundView.setBackgroundColor(ContextCompat.getColor(contactPickerAdapter.activity, R.color.bravaTixColorTransparent));
        super.bind(position, headerId);
        ContactPickerAdapter.markIfSelected(contactPickerAdapter, (ContactSearchResults) contactPickerAdapter.results.get(position), this.iconView, this.backgroundView);
    }
}
