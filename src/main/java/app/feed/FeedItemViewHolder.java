/*
 * Base RecyclerView holder for feed rows; each subclass defines how bind shows one Feed.
 */
package app.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.query.Feed;

public abstract class FeedItemViewHolder
extends RecyclerView.ViewHolder {
    public FeedItemViewHolder(View view) {
        super(view);
    }

    public abstract void bind(Feed feed);
}
