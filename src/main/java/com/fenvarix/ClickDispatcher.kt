/*
 * Routes clicks from several card and chat views through one listener class. The type code given
 * at construction picks the action and decides which classes holder and payload are cast to. Codes
 * 0 to 4 forward the click to a listener held by the holder or the payload. Codes 5 and 6 toggle
 * expand and collapse state on a NoticeCardView, and 7 or any other value opens the contact in
 * payload. If type does not match the actual holder or payload classes, the click throws
 * ClassCastException.
 */
package com.fenvarix

import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView
import com.bravatix.models.IContact
import com.bravatix.views.ScrollViewMaxHeight
import app.jalvirix.ContactNavigator
import net.BravaTix.BravaTix

class ClickDispatcher(
    val type: Int,
    val holder: Any,
    val payload: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (this.type) {
            0 -> (this.holder as GenericPlank).mOnViewClickListener.onViewClick(this.holder, this.payload as TextView)
            1 -> {
                val identityView: IdentityView = this.holder as IdentityView
                // The payload string is stored on the clicked view under the share icon's id
                // before the listener runs, so the listener can read it back with that id.
                view.setTag(identityView.shareIcon.id, this.payload as String)
                identityView.mOnViewClickListener.onViewClick(identityView, view)
            }
            // The reply-close callback receives the payload holder's mView, not the clicked view.
            2 -> (this.holder as ReplyCloseListener).onReplyCloseClickListener((this.payload as ChatSummaryViewHolder).mView)
            3 -> (this.payload as CardClickListener).onViewClick(this.holder as TextAndImageViewHolder, view)
            4 -> (this.payload as CardClickListener).onViewClick(this.holder as BaseViewHolder, view)
            5 -> {
                val noticeCard = this.holder as NoticeCardView
                // Branches on the current flag and then flips it. With isExpanded true, the scroll
                // view gets 70% of the display height (1000 gives 700) and the flag becomes false.
                // Otherwise it gets 40% (1000 gives 400) and the flag becomes true.
                if (noticeCard.isExpanded) {
                    ObjectAnimator.ofFloat(noticeCard.expandArrow, View.ROTATION, 0f, 180f).setDuration(300L).start()
                    val displayHeight: Double = noticeCard.displayState.height
                    (this.payload as ScrollViewMaxHeight).setMaxHeight((displayHeight * 0.7).toInt())
                    noticeCard.isExpanded = !noticeCard.isExpanded
                    return
                }
                ObjectAnimator.ofFloat(noticeCard.expandArrow, View.ROTATION, 180f, 0f).setDuration(300L).start()
                val displayHeight: Double = noticeCard.displayState.height
                (this.payload as ScrollViewMaxHeight).setMaxHeight((displayHeight * 0.4).toInt())
                noticeCard.isExpanded = !noticeCard.isExpanded
                return
            }
            6 -> {
                val noticeCard: NoticeCardView = this.holder as NoticeCardView
                // If the container is missing or its tag is neither collapsed nor expanded
                // (compared ignoring case), the card is left as is.
                val tag: String? = noticeCard.showMoreContainer?.tag as? String
                when {
                    "collapsed".equals(tag, true) -> {
                        noticeCard.bodyTextView?.expand()
                        noticeCard.showMoreView?.text = BravaTix.instance.getString(R.string.notice_show_less)
                        noticeCard.showMoreArrow?.setImageResource(R.drawable.ic_arrow_up_black_24dp)
                        noticeCard.showMoreContainer?.tag = "expanded"
                        return
                    }

                    "expanded".equals(tag, true) -> {
                        // The body text is restored from payload before collapsing, and the tag
                        // switch below makes the next click take the other branch.
                        noticeCard.bodyTextView?.text = this.payload as CharSequence?
                        noticeCard.bodyTextView?.collapse()
                        noticeCard.showMoreView?.text =
                            BravaTix.instance.getString(R.string.notice_show_more)
                        noticeCard.showMoreArrow?.setImageResource(R.drawable.ic_arrow_down_black_24dp)
                        noticeCard.showMoreContainer?.tag = "collapsed"
                        return
                    }

                    else -> return
                }
            }
            7 -> ContactNavigator.openContactSimple((this.holder as NoticeCardView).activity, this.payload as IContact, false)
            else -> ContactNavigator.openContactSimple((this.holder as NoticeCardView).activity, this.payload as IContact, false)
        }
    }
}
