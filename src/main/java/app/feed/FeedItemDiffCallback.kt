package app.feed

import androidx.recyclerview.widget.DiffUtil

/**
 * Feed rows are the same item when plank and key match: the topic for topic rows, the sender for
 * contact rows. They are unchanged when the items are equal.
 */
class FeedItemDiffCallback : DiffUtil.ItemCallback<FeedItem>() {
    override fun areItemsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean {
        if (oldItem.feedPlank != newItem.feedPlank) return false
        return if (oldItem.feedPlank == TopicFeedType) {
            oldItem.feed.topic_id == newItem.feed.topic_id
        } else {
            oldItem.feed.sender_iuid == newItem.feed.sender_iuid
        }
    }

    override fun areContentsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean = oldItem == newItem
}
