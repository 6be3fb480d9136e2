package app.feed

/**
 * Feed mode: unread entries, listed by contact.
 */
object ContactBadgeFilter : FeedMode()
