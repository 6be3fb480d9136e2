/*
 * Search result row holder used by the contact picker. Like ContactItemViewHolder, it sets a gray
 * person icon once. On each bind it clears the icon, label and container background before the
 * parent binds, then lets the adapter re-mark the row when its result is selected.
 */
package com.bravatix.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravatix.R;
import com.bravatix.adapters.homescreenv2.adapters.SearchResultViewHolder;
import com.bravatix.models.ContactSearchResults;
import com.bravatix.utils.AppUtils;

public final class ContactRowViewHolder extends SearchResultViewHolder {
    public final ContactPickerAdapter adapter4;
    public final RelativeLayout container;
    public final ImageView iconView;
    public final TextView labelView;

    public ContactRowViewHolder(ContactPickerAdapter contactPickerAdapter, View view) {
        super(contactPickerAdapter, view);
        this.adapter4 = contactPickerAdapter;
        this.container = (RelativeLayout) view.findViewById(R.id.search_row_container);
        this.iconView = (ImageView) view.findViewById(R.id.picker_selected_icon);
        Drawable drawable = ContextCompat.getDrawable(contactPickerAdapter.activity, R.drawable.ic_person_control);
        AppUtils.tintDrawable(drawable, ContextCompat.getColor(contactPickerAdapter.activity, R.color.bravaTixColorGray));
        this.iconView.setImageDrawable(drawable);
        this.labelView = (TextView) view.findViewById(R.id.picker_search_input);
        // Tagging the row view lets code that holds only the view get this holder back.
        view.setTag(this);
    }

    @Override // com.bravatix.adapters.homescreenv2.adapters.SearchResultViewHolder
    public final void bind(int position, long headerId) {
        this.iconView.setVisibility(View.GONE);
        this.labelView.setVisibility(View.GONE);
        ContactPickerAdapter contactPickerAdapter = this.adapter4;
        View container = this.container;
        // Transparent is the unselected look; markIfSelected gets the same container so it can
        // change it for selected results.
        container.setBackgroundColor(ContextCompat.getColor(contactPickerAdapter.activity, R.color.bravaTixColorTransparent));
        super.bind(position, headerId);
        ContactPickerAdapter.markIfSelected(contactPickerAdapter, (ContactSearchResults) contactPickerAdapter.results.get(position), this.iconView, container);
    }
}
