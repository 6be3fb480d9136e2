/*
 * A value type pairing a plank, feed data and a mode, whose equality and hash both use all three
 * fields.
 */
package app.feed

import com.bravatix.models.FeedUiData

class FeedItem internal constructor(val feedPlank: FeedPlank, val feed: FeedUiData, val feedMode: FeedMode) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeedItem) return false

        val that = other

        return if (feedPlank != that.feedPlank) false else if (feed != that.feed) false else feedMode == that.feedMode
    }

    override fun hashCode(): Int {
        var result = feedPlank.hashCode()
        // Each step multiplies the running hash by 31 before adding the next field's hash, so
        // field hashes 1, 2, 3 give (1*31+2)*31+3 = 1026.
        result = 31 * result + feed.hashCode()
        result = 31 * result + feedMode.hashCode()
        return result
    }

    override fun toString(): String {
        return "FeedItem(feedPlank=$feedPlank, feed=$feed, feedMode=$feedMode)"
    }
}
