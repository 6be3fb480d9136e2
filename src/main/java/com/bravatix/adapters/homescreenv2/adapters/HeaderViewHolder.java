/*
 * A section header row for the search results. The pid passed to bind selects one of five
 * sections, 0 to 4. The adapter writes that section's static item count into the count view, and
 * the title comes from the matching string resource. The bottom divider is hidden once, at
 * construction, and this class never shows it again.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.view.View;
import android.widget.TextView;

import app.tabs.FeatureFlag;

import com.bravatix.R;

public final class HeaderViewHolder extends AdapterViewHolder {

    public final SearchResultsAdapter adapter;

    public TextView headerTitle, countView;

    public final View divider;

    public HeaderViewHolder(SearchResultsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.headerTitle = (TextView) itemView.findViewById(R.id.plank_search_result_header);
        this.countView = (TextView) itemView.findViewById(R.id.header_count);
        this.divider = itemView.findViewById(R.id.add_contact_viewbottom_line);
        this.divider.setVisibility(View.GONE);
    }

    @Override
    public final void bind(int position, long pid) {
        headerTitle.setVisibility(View.GONE);
        // Each count is a static size kept on SearchResultsAdapter; for example, pid 1 shows
        // intouchSectionSize. Any other pid leaves the count view untouched, so a recycled view
        // keeps its old count.
        if(0L == pid){
            adapter.setCountText(countView, SearchResultsAdapter.localSectionSize);
        } else if(1L == pid){
            adapter.setCountText(countView, SearchResultsAdapter.intouchSectionSize);
        } else if(2L == pid){
            adapter.setCountText(countView, SearchResultsAdapter.sharedSectionSize);
        } else if(3L == pid){
            adapter.setCountText(countView, SearchResultsAdapter.userSectionSize);
        } else if(4L == pid){
            adapter.setCountText(countView, SearchResultsAdapter.feedSectionSize);
        }
        if(headerTitle != null){
            // The titles follow the same pid order as the counts above: 0 contacts, 1
            // intouch_contacts, 2 warning_footer, 3 searching_more, 4 searching_results_text.
            if(0L == pid){
                headerTitle.setText(adapter.activity.getString(R.string.contacts));
            } else if(1L == pid){
                FeatureFlag flag = FeatureFlag.CONTACTS_SYNC_REQUIRED;
                headerTitle.setText(adapter.activity.getString(R.string.intouch_contacts));
            } else if(2L == pid){
                headerTitle.setText(adapter.activity.getString(R.string.warning_footer));
            } else if(3L == pid){
                headerTitle.setText(adapter.activity.getString(R.string.searching_more));
            } else if(4L == pid){
                headerTitle.setText(adapter.activity.getString(R.string.searching_results_text));
            }

            // The title is made visible for every pid. For a pid outside 0 to 4, it therefore
            // shows whatever text the recycled view last held.
            headerTitle.setVisibility(View.VISIBLE);
        }
    }
}
