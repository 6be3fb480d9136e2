/*
 * Fills one contact feed row from a FeedItem. The constructor looks up each child view once and
 * attaches click and long-click listeners to the row and the avatar. bind then picks a contact or
 * topic layout from the item's feedMode, and that choice decides the badge count, the title, the
 * subtitle and whether the message line shows. A visible badge bolds the title and darkens the
 * subtitle and time, and a future mute time grays the badge. FeedAdapter creates the holder, calls
 * bind, and clears its views in onViewRecycled.
 */
package app.feed

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ClickHandler
import app.debug.listeners.DispatchingClickListener
import com.bravatix.R
import com.bravatix.models.IContact
import com.bravatix.utils.AppConstants
import com.bravatix.utils.AppUtils
import com.bravatix.views.BaseBravaTixAvatarImageView
import java.util.concurrent.TimeUnit

/**
 * ViewHolder for contact-based feed
 */
class ContactFeedViewHolder(val adapter: FeedAdapter, view: View) :
    RecyclerView.ViewHolder(view) {

    /**
     * Declared nullable, so a layout without parent_container still builds the holder. Each
     * non-null view below must exist, or construction throws.
     */
    val rootLayout: View? = itemView.findViewById(R.id.parent_container)

    val badgeView: TextView = itemView.findViewById(R.id.tv_badge)
    val avatarView: BaseBravaTixAvatarImageView = itemView.findViewById(R.id.bizcardMugshotMain)

    val titleView: TextView = itemView.findViewById(R.id.tv_info_name)
    val subtitleView: TextView = itemView.findViewById(R.id.tvSubtitle)

    /**
     * bind never sets this view or the divider. onViewRecycled hides both, so they stay hidden
     * after a row is reused.
     */
    val extraView: TextView = itemView.findViewById(R.id.tv_card_label)
    val messageView: TextView = itemView.findViewById(R.id.tv_info_message)

    val timeView: TextView = itemView.findViewById(R.id.tv_time)
    val dividerView: View = itemView.findViewById(R.id.divider_line)


    /**
     * These listeners are attached once per holder, not on every bind. The row click listener and
     * the avatar long-click listener also receive this holder; the others receive only the
     * adapter.
     */
    init {

        itemView.setOnLongClickListener(FeedItemLongClickListener(adapter, 0))
        itemView.setOnClickListener(DispatchingClickListener(13, adapter, this))
        avatarView.setOnClickListener(ClickHandler(adapter, 27))
        avatarView.setOnLongClickListener(AvatarLongClickListener(0, adapter, this))

    }

    fun bind(feedItem: FeedItem) {

        val feedData = feedItem.feed

        itemView.tag = feedData

        itemView.isClickable = true
        avatarView.isClickable = true

        val context = itemView.context

        var muted = false

        // muted time may be stored in milliseconds; compare in microseconds
        val mutedTime = feedData.muted_time
        // For example, 1,700,000,000,000 ms becomes 1,700,000,000,000,000 µs before the
        // comparison. A zero or past value leaves the row unmuted.
        if ((if (AppUtils.isInMilliseconds(mutedTime)) TimeUnit.MILLISECONDS.toMicros(mutedTime)
            else mutedTime) > AppUtils.currentTimeMicros()
        ) {
            muted = true
        }

        val mode = feedItem.feedMode
        // showByContact ends up true for every mode except UnreadFeedType and ModeByLocation. Here
        // it picks the contact badge count, and further down it picks a sender-name title.
        var showByContact = mode is UnreadFeedType || mode is ModeByLocation
        showByContact = if (showByContact) false else true
        val badgeCount: Int =
            if (showByContact) feedData.contact_badge_count else feedData.topic_badge_count

        var showBadge = false

        // A count from 1 to 999 shows the number, 1000 or more shows "999+", -2 shows an empty
        // badge, and 0 or any other negative hides it. showBadge later bolds the title and darkens
        // the subtitle and time.
        if (badgeCount > 0) {
            showBadge = true
            if (badgeCount > 999) {
                badgeView.text = "999+"
            } else {
                badgeView.text = badgeCount.toString()
            }
            badgeView.visibility = View.VISIBLE

            // Both branches set the background and the text color, so a reused row never keeps the
            // other muted state.
            if (muted) {
                badgeView.background =
                    AppCompatResources.getDrawable(context, R.drawable.shape_badge_gray)
                badgeView.setTextColor(ContextCompat.getColor(context, R.color.gray_900))
            } else {
                badgeView.background =
                    AppCompatResources.getDrawable(context, R.drawable.shape_badge_blue)
                badgeView.setTextColor(ContextCompat.getColor(context, R.color.medium_blue))
            }
        } else if (badgeCount == -2) {
            showBadge = true
            badgeView.text = ""
            badgeView.visibility = View.VISIBLE
            if (muted) {
                badgeView.background =
                    AppCompatResources.getDrawable(context, R.drawable.shape_badge_gray)
                badgeView.setTextColor(ContextCompat.getColor(context, R.color.gray_900))
            } else {
                badgeView.background =
                    AppCompatResources.getDrawable(context, R.drawable.shape_badge_blue)
                badgeView.setTextColor(ContextCompat.getColor(context, R.color.medium_blue))
            }
        } else {
            badgeView.visibility = View.GONE
        }


        var iContact: IContact? = null

        if (feedData.sender != null) {
            iContact = feedData.sender?.toIContact()
        }


        val message = feedData.message
        val timeStamp = feedData.time

        val ts: String? = AppUtils.formatFeedTime(context, timeStamp)


        avatarView.setIContact(iContact)

        var title: String? = null

        var showMessageOnly = false

        // The topic layout falls back to the message when topic_text is empty. showMessageOnly
        // then blanks the message line, so the same text does not appear twice.
        if (showByContact) {
            title = iContact?.nameForDisplay
        } else {

            //show content here
            if (!AppUtils.isEmpty(feedData.topic_text)) {
                title = feedData.topic_text
            } else {
                title = message
                showMessageOnly = true
            }
        }

        // The bold span covers the whole title. The plain branch sets a String, which drops any
        // bold left over from an earlier bind.
        if (!AppUtils.isEmpty(title) && showBadge) {
            val sb = SpannableString.valueOf(title!!)
            sb.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                title.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            titleView.text = sb
            titleView.visibility = View.VISIBLE
        } else if (!AppUtils.isEmpty(title)) {
            titleView.text = title
            titleView.visibility = View.VISIBLE
        } else {
            titleView.visibility = View.GONE
        }

        titleView.setTextColor(
            ContextCompat.getColor(
                adapter.activity, R.color.bright_black
            )
        )


        //handle subtitle

        var subTitle: String? = null

        // When both are present the subtitle is the label, a space, a bullet, a space, then the
        // topic. Either one alone is used as is. Neither gives an empty string, which hides the
        // view.
        if (showByContact) {
            if (!AppUtils.isEmpty(feedData.card_label) && !AppUtils.isEmpty(feedData.topic_text)) {
                subTitle =
                    feedData.card_label + " " + AppConstants.bulletPoint + " " + feedData.topic_text
            } else if (!AppUtils.isEmpty(feedData.card_label) && AppUtils.isEmpty(feedData.topic_text)) {
                subTitle = feedData.card_label
            } else if (AppUtils.isEmpty(feedData.card_label) && !AppUtils.isEmpty(feedData.topic_text)) {
                subTitle = feedData.topic_text
            } else if (AppUtils.isEmpty(feedData.card_label) && AppUtils.isEmpty(feedData.topic_text)) {
                subTitle = ""
            }

        } else {
            // A sender name, when present, is put before card_label with a bullet between them.
            // Without a label the subtitle is the name alone, or null when there is no sender.
            if (!AppUtils.isEmpty(feedData.card_label)) {
                subTitle =
                    (iContact?.nameForDisplay?.let { it + " " + AppConstants.bulletPoint + " " } ?: "") + feedData.card_label

            } else {
                subTitle = iContact?.nameForDisplay

            }
        }

        if (!AppUtils.isEmpty(subTitle)) {
            subtitleView.text = subTitle
            subtitleView.visibility = View.VISIBLE
        } else {
            subtitleView.visibility = View.GONE
        }


        // The subtitle is gray unless it is non-empty and the row has a visible badge.
        if (AppUtils.isEmpty(subTitle) || !showBadge) {
            subtitleView.setTextColor(
                ContextCompat.getColor(
                    adapter.activity, R.color.gray_900
                )
            )
        } else {
            subtitleView.setTextColor(
                ContextCompat.getColor(
                    adapter.activity, R.color.bright_black
                )
            )
        }


        var tvMessage: String? = ""

        if (!showByContact && showMessageOnly) {
            tvMessage = ""
        } else {
            tvMessage = message
        }

        if (!AppUtils.isEmpty(tvMessage)) {
            messageView.text = tvMessage
            messageView.visibility = View.VISIBLE
        } else {
            messageView.visibility = View.GONE
        }

        // The time text is set in both cases. showBadge only switches its color between
        // bright_black and gray_900.
        if (!AppUtils.isEmpty(ts) && showBadge) {
            val time = SpannableString.valueOf(ts!!)
            timeView.text = time
            timeView.visibility = View.VISIBLE
            timeView.setTextColor(
                ContextCompat.getColor(
                    adapter.activity, R.color.bright_black
                )
            )
        } else {
            if (!AppUtils.isEmpty(ts)) {
                timeView.text = ts
                timeView.visibility = View.VISIBLE
            } else {
                timeView.visibility = View.GONE
            }
            timeView.setTextColor(
                ContextCompat.getColor(
                    adapter.activity, R.color.gray_900
                )
            )
        }

        subtitleView.maxLines = 1
        messageView.maxLines = 2

        // The title gets one line for AllFeedType and ContactBadgeFilter, and two lines otherwise
        // when the topic layout is used. Any remaining contact-layout mode keeps whatever maxLines
        // the view already had.
        if (mode is AllFeedType || mode is ContactBadgeFilter) {
            titleView.maxLines = 1
        } else {
            if (!showByContact) {
                titleView.maxLines = 2
            }
        }

        // The avatar's tag holds the contact from this bind, which may be null. The row's tag
        // holds the raw feed data.
        avatarView.tag = iContact
        itemView.tag = feedData
    }

}
