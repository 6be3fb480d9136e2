package app.feed

/**
 * Feed mode: unread entries, listed by topic.
 */
object ModeByLocation : FeedMode()
