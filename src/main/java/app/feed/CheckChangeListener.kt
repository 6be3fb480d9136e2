package app.feed

/**
 * Header plank about notification settings that keep the feed from arriving.
 */
object CheckChangeListener : FeedContent()
