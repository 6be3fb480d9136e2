/*
 * A search result row whose content is drawn by a pluggable BaseViewHolder filler. On bind, the
 * filler gets the adapter's search text and the result at the position, and the item view is then
 * tagged with that same result.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.view.View;

import com.fenvarix.BaseViewHolder;
import com.bravatix.models.ContactSearchResults;
import com.bravatix.utils.AppLogger;

public final class FillableViewHolder extends SearchResultViewHolder {

    public final SearchResultsAdapter adapter5;

    /**
     * Must be set before bind. While it is null, bind only logs an error and leaves the row as it
     * was.
     */
    public BaseViewHolder filler = null;

    public FillableViewHolder(SearchResultsAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.adapter5 = adapter;
    }

    @Override
    public final void bind(int position, long pid){
        if (filler != null) {
            ContactSearchResults c
                    = (ContactSearchResults) this.adapter5.results.get(position);
            filler.fillData(adapter5.searchText, c);
            itemView.setTag(this.adapter5.results.get(position));
        } else {
            AppLogger.logError("IViewHolder is null");
        }
    }
}
