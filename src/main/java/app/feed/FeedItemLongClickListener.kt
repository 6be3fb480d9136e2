package app.feed

import android.view.View
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import com.bravatix.models.FeedUiData
import com.bravatix.utils.AppLogger
import net.BravaTix.BravaTix

/**
 * Long press on a contact row of the feed: the sender's entries are marked read (their badges
 * cleared) and the feed reloads.
 */
class FeedItemLongClickListener(private val adapter: FeedAdapter, private val kind: Int) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val data = view.tag as? FeedUiData ?: return false
        val senderIuid = data.sender_iuid ?: return false
        adapter.logFeedAnalytics("long_click_feed", null)
        Thread {
            try {
                BravaTix.database.deleteFeedsBySender(senderIuid)
            } catch (e: Exception) {
                AppLogger.logError("FeedItemLongClickListener: " + e.message)
            }
            adapter.activity.runOnUiThread { RxEventBus.postEvent(ChatRoomState("event_feed_refresh")) }
        }.start()
        return true
    }
}
