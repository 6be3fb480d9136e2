/*
 * Forwards a click to the presenter's action listener, always with WarningAction; that listener
 * must be a FeedActionHandler, or the cast throws. View type 0 passes the row's itemView, and any
 * other type passes the holder's linkContainer, which must be a LinearLayout.
 */
package app.feed

import android.view.View
import android.widget.LinearLayout
import com.bravatix.utils.AppLogger

class FeedItemClickListener2(
    val mPresenter: InfoActivitiesAdapter,
    val mHolder: ActivityViewHolder,
    val mViewType: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mViewType) {
            0 -> {
                (mPresenter.getActionListener() as FeedActionHandler).handleClick(
                    mHolder.itemView, WarningAction
                )
                val tag = AppLogger.TAG
            }

            else -> {
                (mPresenter.getActionListener() as FeedActionHandler).handleClick(
                    mHolder.linkContainer as LinearLayout, WarningAction
                )
                val tag = AppLogger.TAG
            }
        }
    }

}
