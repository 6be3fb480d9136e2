package com.fenvarix

import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView
import com.bravatix.models.IContact
import com.bravatix.views.ScrollViewMaxHeight
import app.jalvirix.ContactNavigator
import net.BravaTix.BravaTix

/**
 * A single click listener shared by several holders. type decides which case runs and what holder
 * and payload must be; a mismatch throws ClassCastException.
 */
class ClickDispatcher(
    val type: Int,
    val holder: Any,
    val payload: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (this.type) {
            0 -> (this.holder as GenericPlank).mOnViewClickListener.onViewClick(this.holder, this.payload as TextView)
            1 -> {
                val view2: IdentityView = this.holder as IdentityView
                // The share string is stored as a tag on the clicked view, keyed by the share
                // icon's id, before the listener is called.
                view.setTag(view2.shareIcon.id, this.payload as String)
                view2.mOnViewClickListener.onViewClick(view2, view)
            }
            2 -> (this.holder as ReplyCloseListener).onReplyCloseClickListener((this.payload as ChatSummaryViewHolder).mView)
            3 -> (this.payload as CardClickListener).onViewClick(this.holder as TextAndImageViewHolder, view)
            4 -> (this.payload as CardClickListener).onViewClick(this.holder as BaseViewHolder, view)
            5 -> {
                val view3 = this.holder as NoticeCardView
                // When isExpanded is true, the arrow turns 0 to 180 and the scroll cap becomes 70%
                // of displayState.height (2000 gives 1400). Otherwise the arrow turns back and the
                // cap becomes 40% (2000 gives 800). isExpanded flips in both cases.
                if (view3.isExpanded) {
                    ObjectAnimator.ofFloat(view3.expandArrow, View.ROTATION, 0f, 180f).setDuration(300L).start()
                    val d: Double = view3.displayState.height
                    (this.payload as ScrollViewMaxHeight).setMaxHeight((d * 0.7).toInt())
                    view3.isExpanded = !view3.isExpanded
                    return
                }
                ObjectAnimator.ofFloat(view3.expandArrow, View.ROTATION, 180f, 0f).setDuration(300L).start()
                val d2: Double = view3.displayState.height
                (this.payload as ScrollViewMaxHeight).setMaxHeight((d2 * 0.4).toInt())
                view3.isExpanded = !view3.isExpanded
                return
            }
            6 -> {
                val view4: NoticeCardView = this.holder as NoticeCardView
                // The state lives in the container's tag. Any other tag, including none, makes the
                // click do nothing.
                val tag: String? = view4.showMoreContainer?.tag as? String
                when {
                    "collapsed".equals(tag, true) -> {
                        view4.bodyTextView?.expand()
                        view4.showMoreView?.text = BravaTix.instance.getString(R.string.notice_show_less)
                        view4.showMoreArrow?.setImageResource(R.drawable.ic_arrow_up_black_24dp)
                        view4.showMoreContainer?.tag = "expanded"
                        return
                    }

                    "expanded".equals(tag, true) -> {
                        // The body text is reset to the payload before it is shown collapsed
                        // again.
                        view4.bodyTextView?.text = this.payload as CharSequence?
                        view4.bodyTextView?.collapse()
                        view4.showMoreView?.text =
                            BravaTix.instance.getString(R.string.notice_show_more)
                        view4.showMoreArrow?.setImageResource(R.drawable.ic_arrow_down_black_24dp)
                        view4.showMoreContainer?.tag = "collapsed"
                        return
                    }

                    else -> return
                }
            }
            // Type 7 expects a NoticeCardView. Every other unlisted type expects a
            // NoticeCardViewHolder.
            7 -> ContactNavigator.openContactSimple((this.holder as NoticeCardView).activity, this.payload as IContact, false)
            else -> ContactNavigator.openContactSimple((this.holder as NoticeCardView).activity, this.payload as IContact, false)
        }
    }
}
