package app.feed

/**
 * One row of the feed header: the mode it belongs to and its plank (null for the mode label).
 */
data class FeedHeaderItem(val feedMode: FeedMode, val plank: FeedContent?)
