package app.feed

/**
 * A plank shown above the feed (header items); null in a FeedHeaderItem means a plain label row.
 */
abstract class FeedContent
