package app.feed

/**
 * Feed row of an "information_extra" entry, shown by topic.
 */
object TopicFeedType : FeedPlank()
