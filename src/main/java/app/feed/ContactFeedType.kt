package app.feed

/**
 * Feed row of any other entry, shown by contact.
 */
object ContactFeedType : FeedPlank()
