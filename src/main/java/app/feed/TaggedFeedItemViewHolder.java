/*
 * Feed holder whose bind only stores the Feed as the item view's tag and changes no child views.
 */
package app.feed;

import android.view.View;

import app.feed.query.Feed;

public final class TaggedFeedItemViewHolder
extends FeedItemViewHolder {
    public TaggedFeedItemViewHolder(View view) {
        super(view);
    }

    @Override
    public final void bind(Feed feed) {
        this.itemView.setTag(feed);
    }
}
