package app.feed

import android.app.Activity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.feed.query.Feed
import com.bravatix.utils.AppLogger
import net.BravaTix.BravaTix

/**
 * Swipe left on an entry of the activity list removes the entries of that sender from the feed
 * table; the list then refetches through the feed refresh event. Other rows do not swipe.
 */
class SwipeActionCallback(
    private val adapter: InfoActivitiesAdapter,
    private val activity: Activity,
    private val recyclerView: RecyclerView
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return if (viewHolder is ConversationViewHolder) super.getSwipeDirs(recyclerView, viewHolder) else 0
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val feed = viewHolder.itemView.tag as? Feed
        val senderIuid = feed?.senderIuid
        if (senderIuid == null) {
            adapter.notifyItemChanged(viewHolder.bindingAdapterPosition)
            return
        }
        Thread {
            try {
                BravaTix.database.deleteFeedsBySender(senderIuid)
            } catch (e: Exception) {
                AppLogger.logError("SwipeActionCallback: delete failed: " + e.message)
            }
            activity.runOnUiThread { RxEventBus.postEvent(ChatRoomState("event_feed_refresh")) }
        }.start()
    }
}
