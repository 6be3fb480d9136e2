package app.feed

import app.media.IntouchMediaUtils
import com.bravatix.models.FeedUiData
import kotlin.jvm.internal.Ref

/**
 * A tapped feed row: its topic opens (the topic deep link, else the action deep link, with the
 * action URL as fallback) on the main thread, and the row can be tapped again.
 */
class FeedItemClickRunnable(
    private val adapter: FeedAdapter,
    private val topicDeeplink: String?,
    private val link: Ref.ObjectRef<Any?>,
    private val topicId: String?,
    private val actionDeeplink: String?,
    private val actionUrl: String?,
    private val data: FeedUiData,
    private val holder: ContactFeedViewHolder
) : Runnable {
    override fun run() {
        link.element = topicDeeplink ?: actionDeeplink
        adapter.activity.runOnUiThread {
            IntouchMediaUtils.fireDeepLinkWithFallBack(adapter.activity, link.element as String?, actionUrl)
            holder.itemView.isClickable = true
        }
    }
}
