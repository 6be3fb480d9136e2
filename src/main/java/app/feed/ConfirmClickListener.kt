package app.feed

/**
 * Header plank asking to allow push notifications.
 */
object ConfirmClickListener : FeedContent()
