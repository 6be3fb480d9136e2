/*
 * A status row for a search section, filled from a ContactSearchResults entry. It shows one of
 * three messages: an error message, extra text with the shared-contacts count in bold, or plain
 * extra text. Empty-view type 11 adds a tinted spinner, and types 10 and 12 show an action button.
 * The button's tag holds the result, and its clicks go to a SearchClickListener of kind 0; for
 * type 12 that listener re-runs the search of the result's header group.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravatix.R;
import com.bravatix.models.ContactSearchResults;
import com.bravatix.utils.AppUtils;

public final class StatusViewHolder extends AdapterViewHolder {

    public final SearchResultsAdapter adapter;

    public TextView msg, action;

    public ProgressBar loader;

    public StatusViewHolder(SearchResultsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.msg = itemView.findViewById(R.id.plank_search_result_header);
        this.loader = itemView.findViewById(R.id.loading_section);
        this.action = itemView.findViewById(R.id.plank_search_result_action_button);
    }

    @Override
    public final void bind(int position, long pid) {
        // All three views start hidden, so a recycled row shows only what this result turns on.
        msg.setVisibility(View.GONE);
        loader.setVisibility(View.GONE);
        action.setVisibility(View.GONE);
        ContactSearchResults contactSearchResult = (ContactSearchResults) this.adapter.results.get(position);
        if(contactSearchResult != null) {
            if(this.msg != null){
                // The error state takes priority over both the count text and the plain extra
                // text.
                if(contactSearchResult.isInErrorState()){
                    this.msg.setText(contactSearchResult.getmErrorMsg());
                }
                else if(!AppUtils.isEmpty(contactSearchResult.getmSharedContactsCount())){
                    String text = contactSearchResult.getmExtraPlankText();
                    String count = contactSearchResult.getmSharedContactsCount();
                    SpannableStringBuilder builder;
                    // Empty extra text gives an empty message even when a count exists.
                    if(TextUtils.isEmpty(text)){
                        builder = new SpannableStringBuilder("");
                    } else {
                        builder = new SpannableStringBuilder(text);
                        if(count != null){
                            // Show the shared contacts count in bold
                            int index = text.toLowerCase().indexOf(count);
                            if(index > -1){
                                builder.setSpan(new StyleSpan(Typeface.BOLD), index, count.length() + index,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    msg.setText(builder);
                } else {
                    this.msg.setText(contactSearchResult.getmExtraPlankText());
                }
                this.msg.setVisibility(View.VISIBLE);
            }

            if(contactSearchResult.getmEmptyViewType() == 11) {
                Drawable drawable = loader.getIndeterminateDrawable();
                if(null != drawable){
                    // mutate() gives this loader its own drawable state, so the colour filter does
                    // not spread to other views that share the same drawable.
                    drawable.mutate();
                    drawable.setColorFilter(ContextCompat.getColor(adapter.activity, R.color.ScAppColor700), PorterDuff.Mode.SRC_IN);
                    loader.setIndeterminateDrawable(drawable);
                }

                loader.setVisibility(View.VISIBLE);
            }

            // The tag lets SearchClickListener read this result back from the clicked button.
            action.setTag(contactSearchResult);

            if(action != null)
                action.setOnClickListener(new SearchClickListener(adapter, 0));

            // Type 10 shows the add-contact label except in header group 1. Type 12 shows the
            // reindex label. Any other type keeps the button hidden from the reset above.
            if(contactSearchResult.getmEmptyViewType() == 10
                    && contactSearchResult.getmHeaderGroup() != 1){
                action.setText(adapter.activity.getString(R.string.add_contact));
                action.setVisibility(View.VISIBLE);
            } else if(contactSearchResult.getmEmptyViewType() == 12){
                action.setText(adapter.activity.getString(R.string.reindex_selected_space));
                action.setVisibility(View.VISIBLE);
            }
        }
    }
}
