/*
 * Binds the feed row that recommends an app update: a fixed avatar with the intouch badge, a bold
 * subtitle from resources, the update icon and an optional message from UpdatePrefs. The work is
 * split into two try blocks. A failure in the first returns before any text is set, while a
 * failure in the second leaves the row filled only up to that step. The whole row (type 0, set
 * once in init) and the inner container (type 1, set on each bind) both use ActionClickListener2,
 * whose types 0 and 1 both open the store.
 */
package app.feed

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.feed.query.Feed
import app.update.UpdatePrefs
import com.bravatix.R
import com.bravatix.utils.AppUtils
import com.bravatix.views.BaseBravaTixAvatarImageView

class RecommendedViewHolder(private val adapter: InfoActivitiesAdapter, view: View) :
    FeedItemViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.tv_contact_alias)
    val avatarView: BaseBravaTixAvatarImageView = view.findViewById(R.id.imageview_avtar)
    val subtitleView: TextView = view.findViewById(R.id.tv_contextual_time)
    val detailView: TextView = view.findViewById(R.id.tv_text_message)
    val extraView: TextView = view.findViewById(R.id.tv_activity_inline_link_1)
    val footerView: TextView = view.findViewById(R.id.unread_badge)
    val iconView: ImageView = view.findViewById(R.id.icon_big_poster)
    val containerView: LinearLayout = view.findViewById(R.id.activity_layout)

    init {
        itemView.setOnClickListener(ActionClickListener2(adapter, 0))
    }

    override fun bind(feed: Feed) {
        try {
            // The row's tag holds the bound feed for code that reads it back from the view.
            itemView.tag = feed

            // Background and title are reset on every bind, since the holder may have shown
            // another row before.
            itemView.setBackgroundResource(R.drawable.transparent_background)
            this.titleView.visibility = View.GONE

            // Setup avatar view
            this.avatarView.setPlaceholder(R.drawable.intouch_source)
            // With no contact, the avatar shows the placeholder set just above.
            this.avatarView.iContact = null

            // Show the intouch badge
            this.avatarView.showIntouchBadge = true
            this.avatarView.resetBadges(true)
        } catch (e: Exception) {
            e.printStackTrace()
            String.format(
                "InfoActivitiesAdapter : AppUpdateRecommendedActivityHolder : setDataOnView : error %s",
                e.message
            )
            return
        }
        val context: Context = adapter.activity
        try {
            val mText =
                context.getString(R.string.app_update_recommended_activity_subtitle)
            val spannable = SpannableString.valueOf(mText)
            // The span covers the whole text, for example indices 0 to 19 of a 20-character
            // string; INCLUSIVE_EXCLUSIVE means text inserted at its start would also be bold, but
            // text added at its end would not.
            spannable.setSpan(
                StyleSpan(Typeface.BOLD), 0, mText.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            this.subtitleView.text = spannable
            this.subtitleView.visibility = View.VISIBLE
            this.subtitleView.setTextColor(
                context.resources.getColor(
                    R.color.lightSlateGrey,
                    null
                )
            )
            this.iconView.setImageDrawable(
                context.resources.getDrawable(
                    R.drawable.app_update, null
                )
            )
            this.iconView.visibility = View.VISIBLE
            this.containerView.setOnClickListener(ActionClickListener2(adapter, 1))
            this.containerView.visibility = View.VISIBLE
            val message = UpdatePrefs.getMessage()
            // The detail line is hidden when AppUtils.isEmpty reports the message empty, so a
            // reused row never keeps an older message.
            if (!AppUtils.isEmpty(message)) {
                detailView.text = message
                this.detailView.visibility = View.VISIBLE
            } else {
                this.detailView.visibility = View.GONE
            }
            val subtitle = ""
            if (!AppUtils.isEmpty(subtitle)) {
                extraView.text = subtitle
                this.extraView.visibility = View.VISIBLE
            } else {
                this.extraView.visibility = View.GONE
            }
            val extra = ""
            if (!AppUtils.isEmpty(extra)) {
                this.footerView.text = extra
                this.footerView.visibility = View.VISIBLE
            } else {
                this.footerView.visibility = View.GONE
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
            String.format(
                "InfoActivitiesAdapter : AppUpdateRecommendedActivityHolder : setDataOnView : error %s",
                e2.message
            )
        }
    }
}
