/*
 * A search result row that also holds the done button. Binding fills it as a normal search result
 * first, then asks the adapter to show or set up the button.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.view.View;
import android.widget.Button;

import com.bravatix.R;

public abstract class AddButtonViewHolder extends SearchResultViewHolder {

    public final SearchResultsAdapter adapter2;

    public Button addButton;

    public AddButtonViewHolder(SearchResultsAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.adapter2 = adapter;
        this.addButton = (Button) itemView.findViewById(R.id.done_button);

    }

    @Override
    public void bind(int position, long pid) {
        // Passes -1 instead of the given pid, which the base bind never reads.
        super.bind(position, -1);
        adapter2.showButton(addButton);
    }
}
