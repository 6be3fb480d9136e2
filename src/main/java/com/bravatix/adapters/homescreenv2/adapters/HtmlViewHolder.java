/*
 * A clickable row that shows one of two HTML-formatted string resources, chosen by the expanded
 * flag. Clicks on the whole row go to a ClickDispatcher that holds this holder.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import app.video.ClickDispatcher;

import com.bravatix.R;

public final class HtmlViewHolder extends AdapterViewHolder {

    public final SearchResultsAdapter adapter;
    public final View container;
    public final TextView text;
    /**
     * When true, bind shows replay_table; when false, replay_top_two_scores. The field is public
     * and not final, so a change takes effect at the next bind.
     */
    public boolean expanded = false;

    public HtmlViewHolder(SearchResultsAdapter adapter, View itemView, boolean expanded) {
        super(itemView);
        this.adapter = adapter;
        this.container = itemView;
        this.text = itemView.findViewById(R.id.plank_search_result_header);
        this.expanded = expanded;
        itemView.setOnClickListener(new ClickDispatcher(this, 10));
    }

    @Override
    public final void bind(int position, long pid) {
        container.setClickable(true);
        // Html.fromHtml turns the resource's markup into styled spans before it is set on the text
        // view.
        Spanned format = expanded ? Html.fromHtml(adapter.activity.getString(R.string.replay_table))
                : Html.fromHtml(adapter.activity.getString(R.string.replay_top_two_scores));
        text.setText(format);
        text.setVisibility(View.VISIBLE);
        // The text colour is set again on every bind, so a recycled view always ends up grey.
        text.setTextColor(adapter.activity.getResources().getColor(R.color.grey400, null));
    }

}
