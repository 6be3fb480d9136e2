package app.feed

/**
 * Header plank recommending an app update; it is the item put first while an update is
 * recommended.
 */
object AppHelper : FeedContent() {
    val defaultItem: FeedContent
        get() = this
}
