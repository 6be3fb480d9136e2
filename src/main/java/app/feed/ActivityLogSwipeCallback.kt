/*
 * Lets the user swipe some activity log rows to the left to delete them, and paints a red delete
 * background behind the row as it moves. ItemTouchHelper asks getSwipeDirs which rows may move and
 * calls onChildDraw on each frame of a swipe. It calls onSwiped once the swipe completes, which
 * passes the holder and its position to the adapter's deleteCallLogAtPosition.
 */
package app.feed

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.R
import com.bravatix.adapters.homescreenv2.adapters.ActivityLogAdapter

/**
 * Drag directions are 0, so rows never move by drag; swipe directions are 4, which is
 * ItemTouchHelper.LEFT.
 */
class ActivityLogSwipeCallback(private val activityLogAdapter: ActivityLogAdapter, private val context: Activity) :
    ItemTouchHelper.SimpleCallback(0, 4) {
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    /**
     * Only CustomViewHolder rows with view type 2 get the constructor's swipe directions; every
     * other row returns 0 and cannot be swiped.
     */
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (viewHolder is ActivityLogAdapter.CustomViewHolder) {
            val viewType = viewHolder.getItemViewType()
            when (viewType) {
                2 -> {
                    return super.getSwipeDirs(recyclerView, viewHolder)
                }
            }
        }
        return 0
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.getAdapterPosition()
        when (direction) {
            ItemTouchHelper.LEFT -> if (viewHolder is ActivityLogAdapter.CustomViewHolder) {
                activityLogAdapter.deleteCallLogAtPosition(viewHolder, position)
            }

            else -> {}
        }
    }

    override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
        // A fling must be seven times faster than the default to finish the swipe, so a default of
        // 100 becomes 700.
        return defaultValue * 7.0f
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            return
        }
        val itemView = viewHolder.itemView
        // A dX of 0 with no finger down means the row is back at rest, so the header is shown
        // again; in every other swipe frame it stays hidden.
        val isCanceled = dX == 0f && !isCurrentlyActive
        if (isCanceled) {
            if (viewHolder is ActivityLogAdapter.CustomViewHolder) {
                viewHolder.hideHeader(false)
            }
        } else {
            if (viewHolder is ActivityLogAdapter.CustomViewHolder) {
                viewHolder.hideHeader(true)
            }
        }
        if (dX > 0) {
            // swiped to the right
        } else if (dX < 0) {
            // swiped to the left and red background
            recyclerView.setOnTouchListener(null)
            // The background view is inflated on every frame with a negative dX, with no parent,
            // and is drawn by hand rather than added to the hierarchy.
            val callLog = LayoutInflater.from(context).inflate(R.layout.custom_swipe_left_call_logs, null, false)
            val container = callLog.findViewById<FrameLayout>(R.id.contact_row_active_ll_container)
            val txtV = callLog.findViewById<TextView>(R.id.tv_swipe_hint)
            val imgView = callLog.findViewById<ImageView>(R.id.iv_swipe_delete)
            val delete_icon_layout_params = imgView.layoutParams as FrameLayout.LayoutParams
            delete_icon_layout_params.gravity = Gravity.CENTER_VERTICAL or Gravity.END
            container.background = ColorDrawable(Color.RED)
            txtV.visibility = View.GONE
            imgView.visibility = View.VISIBLE
            val itemHeight = itemView.height
            val measuredWidth = View.MeasureSpec.makeMeasureSpec(itemView.width, View.MeasureSpec.EXACTLY)
            val measuredHeight = View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY)
            callLog.measure(measuredWidth, measuredHeight)
            callLog.layout(itemView.left, itemView.top, itemView.right, itemView.top + itemView.height)
            c.save()
            // A View draws at its own origin, so the canvas is first moved to the item's top-left;
            // save and restore keep this offset out of the super call's drawing.
            c.translate(itemView.left.toFloat(), itemView.top.toFloat())
            callLog.draw(c)
            c.restore()
        }
        // The default drawing then shifts the item by dX, which uncovers the red background drawn
        // beneath it.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
