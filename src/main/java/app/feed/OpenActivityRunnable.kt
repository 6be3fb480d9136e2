package app.feed

import app.feed.query.Feed
import app.media.IntouchMediaUtils
import kotlin.jvm.internal.Ref

/**
 * A tapped activity row: its topic opens (the topic deep link, else the action deep link, with the
 * action URL as fallback) on the main thread.
 */
class OpenActivityRunnable(
    private val adapter: InfoActivitiesAdapter,
    private val topicDeeplink: String?,
    private val link: Ref.ObjectRef<Any?>,
    private val topicId: String?,
    private val actionDeeplink: String?,
    private val actionUrl: String?,
    private val feed: Feed
) : Runnable {
    override fun run() {
        link.element = topicDeeplink ?: actionDeeplink
        adapter.activity.runOnUiThread {
            IntouchMediaUtils.fireDeepLinkWithFallBack(adapter.activity, link.element as String?, actionUrl)
        }
    }
}
