/*
 * Row holder with two forms, chosen by constructor: type 0 is the contact picker's title row and
 * type 1 is a plank row in the search results list. The shared progressOrView field holds a
 * TextView for type 0 and a ProgressBar for type 1. bind casts it according to type, so each
 * constructor and its type must stay paired.
 */
package com.bravatix.adapters;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravatix.R;
import com.bravatix.adapters.homescreenv2.adapters.ContactActionClickListener;
import com.bravatix.adapters.homescreenv2.adapters.AdapterViewHolder;
import com.bravatix.adapters.homescreenv2.adapters.SearchResultsAdapter;
import com.bravatix.models.ContactSearchResults;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.views.BaseBravaTixAvatarImageView;

import app.video.ClickDispatcher;

public final class SearchResultViewHolder extends AdapterViewHolder {
    public final SearchResultsAdapter adapter;
    public final View progressOrView;
    public final TextView titleView;
    /**
     * Set only by the constructors: 1 by the SearchResultsAdapter one and 0 by the
     * ContactPickerAdapter one.
     */
    public final int type;

    public SearchResultViewHolder(SearchResultsAdapter searchResultsAdapter, View view) {
        super(view);
        this.type = 1;
        this.adapter = searchResultsAdapter;
        this.titleView = (TextView) view.findViewById(R.id.plank_group_name);
        this.progressOrView = (ProgressBar) view.findViewById(R.id.plank_page_loading);
    }

    @Override // com.bravatix.adapters.homescreenv2.adapters.AdapterViewHolder
    public final void bind(int position, long headerId) {
        TextView textView = this.titleView;
        View view = this.progressOrView;
        SearchResultsAdapter searchResultsAdapter = this.adapter;
        switch (this.type) {
            case 0:
                ContactPickerAdapter contactPickerAdapter = (ContactPickerAdapter) searchResultsAdapter;
                String str = contactPickerAdapter.searchQuery;
                // The search query is passed as both arguments of formatPickerTitle.
                textView.setText(AppUtils.formatPickerTitle(str, str));
                textView.setVisibility(View.VISIBLE);
                TextView textView2 = (TextView) view;
                // For type 0, the second view shows the picker's sharing selection text.
                textView2.setText(contactPickerAdapter.sharingSelection);
                textView2.setVisibility(View.VISIBLE);
                return;
            default:
                String tag = AppLogger.TAG;
                // For type 1, the row shows the plank text of the result at this position, with
                // the loading spinner hidden.
                ContactSearchResults contactSearchResults2 = (ContactSearchResults) searchResultsAdapter.results.get(position);
                ((ProgressBar) view).setVisibility(View.GONE);
                textView.setText(contactSearchResults2.getmExtraPlankText());
                // A page number of -10 switches the text to pink, and any other number makes it
                // gray. Both cases set a color, so recycled rows never keep the wrong one.
                if (contactSearchResults2.getmPageNumebr() == -10) {
                    textView.setTextColor(ContextCompat.getColor(searchResultsAdapter.activity, R.color.bravaTixColorPinkPaymentSpecific));
                } else {
                    textView.setTextColor(ContextCompat.getColor(searchResultsAdapter.activity, R.color.bravaTixColorGray));
                }
                View view2 = this.itemView;
                if (view2 != null) {
                    // Each bind makes a new listener for the current result, replacing the one
                    // from the previous bind.
                    view2.setOnClickListener(new ContactActionClickListener(searchResultsAdapter, contactSearchResults2, this, 0));
                    return;
                }
                return;
        }
    }

    public SearchResultViewHolder(ContactPickerAdapter contactPickerAdapter, View view) {
        super(view);
        this.type = 0;
        this.adapter = contactPickerAdapter;
        this.titleView = (TextView) view.findViewById(R.id.picker_title);
        this.progressOrView = (TextView) view.findViewById(R.id.tv_picker_sharing_config);
        BaseBravaTixAvatarImageView baseBravaTixAvatarImageView = (BaseBravaTixAvatarImageView) view.findViewById(R.id.picker_avatar);
        // The avatar's loading shimmer is stopped and a fixed group icon is set once here; bind
        // does not touch the avatar.
        baseBravaTixAvatarImageView.stopShimmer();
        baseBravaTixAvatarImageView.getImageView().setImageDrawable(ContextCompat.getDrawable(contactPickerAdapter.activity, R.drawable.ic_group));
        // Clicks on the whole row go to ClickDispatcher with this holder and code 7.
        view.setOnClickListener(new ClickDispatcher(this, 7));
    }
}
