package app.feed

/**
 * Kind of row a feed entry is shown as: TopicFeedType or ContactFeedType.
 */
abstract class FeedPlank
