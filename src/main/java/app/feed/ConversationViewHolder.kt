package app.feed

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.debug.listeners.DispatchingClickListener
import app.feed.query.Feed
import com.bravatix.R
import com.bravatix.models.IContact
import com.bravatix.utils.AppConstants
import com.bravatix.utils.AppUtils
import com.bravatix.views.BaseBravaTixAvatarImageView
import app.support2.ObfuscationHelpers
import java.util.concurrent.TimeUnit

/**
 * Listeners are attached once when the holder is created, not on every bind; bind only refreshes
 * the item tag and the avatar tag.
 */
class ConversationViewHolder(
    private val adapter: InfoActivitiesAdapter,
    view: View
) : FeedItemViewHolder(view) {

    val avatar: BaseBravaTixAvatarImageView = view.findViewById(R.id.avatar) as BaseBravaTixAvatarImageView
    val badge: TextView = view.findViewById(R.id.badge) as TextView
    val name: TextView = view.findViewById(R.id.name) as TextView
    val subtitle: TextView = view.findViewById(R.id.subtitle) as TextView
    val extra: TextView = view.findViewById(R.id.extra) as TextView
    val snippet: TextView = view.findViewById(R.id.snippet) as TextView
    val detail: TextView = view.findViewById(R.id.detail) as TextView
    val container: View = view.findViewById(R.id.container) as View

    init {

        itemView.setOnLongClickListener(DocumentLongClickListener(adapter, 1))
        itemView.setOnClickListener(DispatchingClickListener(17, this, adapter))
        avatar.setOnClickListener(ActionClickListener2(adapter, 2))
    }

    override fun bind(feed: Feed) {

        itemView.setTag(feed)
        itemView.setClickable(true)
        avatar.setClickable(true)

        // A mute end time may arrive in milliseconds or microseconds. A millisecond value is
        // scaled by 1000 (2,000 ms becomes 2,000,000 µs) before it is compared with the current
        // time in microseconds.
        var mutedTime = feed.mutedTime
        if (AppUtils.isTimeInMillis(mutedTime)){ // if time is in millis, convert it in micros
            mutedTime = TimeUnit.MILLISECONDS.toMicros(mutedTime)
        }
        // Muted only while the mute end lies in the future; zero or a past time means not muted.
        val isMuted = mutedTime > AppUtils.getCurrentTimeInMicros()

        var shouldUnderline = false
        val feedMode:ObfuscationHelpers = this@ConversationViewHolder.adapter.mode
        // Group mode counts per topic and person mode counts per contact.
        val count:Int = if(feedMode is GroupFeedMode) feed.topicBadgeCount else feed.contactBadgeCount
        val context: Activity = this@ConversationViewHolder.adapter.activity
        if (count > 0) {
            // Counts above 999 are capped, so 1500 shows as "999+".
            if (count > 999) {
                this.badge.text = "999+"
            } else {
                this.badge.text = count.toString()
            }
            this.badge.visibility = View.VISIBLE
            if (isMuted) {
                badge.background = AppCompatResources.getDrawable(context, R.drawable.muted_message_count_badge)
                badge.setTextColor(ContextCompat.getColor(context, R.color.colorOnSecondary))
            } else {
                badge.background = AppCompatResources.getDrawable(context, R.drawable.message_count_badge)
                badge.setTextColor(ContextCompat.getColor(context, R.color.actionColorPrimary))
            }
            // shouldUnderline marks the item as having a badge; later it turns the name, subtitle
            // and time black.
            shouldUnderline = true
        } else if (count == -2) { // badge without a number
            this.badge.text = ""
            this.badge.visibility = View.VISIBLE
            if (isMuted) {
                badge.background = AppCompatResources.getDrawable(context, R.drawable.muted_message_count_badge)
                badge.setTextColor(ContextCompat.getColor(context, R.color.colorOnSecondary))
            } else {
                badge.background = AppCompatResources.getDrawable(context, R.drawable.message_count_badge)
                badge.setTextColor(ContextCompat.getColor(context, R.color.actionColorPrimary))
            }
            shouldUnderline = true
        } else {
            this.badge.visibility = View.GONE
        }

        val feedContact: IContact? = feed.sender?.toIContact()
        var nameText: String? = null
        val formattedTime:String? = AppUtils.getFormattedTime(context,feed.time)
        var snippetText: CharSequence? = feed.message




        var usedFallback = false
        if (feedContact != null) {
            this.avatar.setIContact(feedContact)
        }

        // calculate bold name text
        if(feedMode is GroupFeedMode) {
            // In group mode an empty topic falls back to the message text, and usedFallback stops
            // that text from also showing as the snippet.
            if (AppUtils.isNullOrEmpty(feed.topicText)) {
                nameText = snippetText as String?
                usedFallback = true
            } else {
                nameText = feed.topicText
            }
        } else {
            // With no sender in person mode, nameText stays null and the name view is hidden.
            if (feedContact != null) {
                nameText = feedContact.getNameForDisplay()
            }
        }

        val isBlank = AppUtils.isNullOrEmpty(nameText)
        if (!isBlank && shouldUnderline) {
            // The span covers the whole name, from 0 to its length.
            val boldNameText: Spannable = SpannableString.valueOf(nameText!!)
            boldNameText.setSpan(StyleSpan(Typeface.BOLD), 0, boldNameText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            this.name.text = boldNameText
            this.name.visibility = View.VISIBLE
            this.name.setTextColor(Color.BLACK)
        } else {
            this.name.setTextColor(ContextCompat.getColor(context, R.color.darkTextColor))
            if (!AppUtils.isNullOrEmpty(nameText)) {
                this.name.text = nameText
                this.name.visibility = View.VISIBLE
            } else {
                this.name.visibility = View.GONE
            }
        }


        // Generate subtitle text
        var subtitleText: String? = null
        // In group mode the card label follows the sender's name after the separator. Without a
        // label, the sender's name is used alone.
        if (feedMode is GroupFeedMode) {
            if(!AppUtils.isNullOrEmpty(feed.cardLabel)){
                val senderName: String? = feedContact?.getNameForDisplay()
                subtitleText = senderName + " " + AppConstants.FEED_TEXT_SEPARATOR + " " + feed.cardLabel
            } else if(feedContact != null){
                subtitleText = feedContact.getNameForDisplay()
            }
        } else {
            // In person mode the label and topic are joined when both exist; either one is used
            // alone, and neither gives an empty subtitle, which hides the view.
            if (!AppUtils.isNullOrEmpty(feed.cardLabel) && !AppUtils.isNullOrEmpty(feed.topicText)) {
                subtitleText = feed.cardLabel + " " + AppConstants.FEED_TEXT_SEPARATOR + " " + feed.topicText
            } else if (!AppUtils.isNullOrEmpty(feed.cardLabel) && AppUtils.isNullOrEmpty(feed.topicText)) {
                subtitleText = feed.cardLabel
            } else if (AppUtils.isNullOrEmpty(feed.cardLabel) && !AppUtils.isNullOrEmpty(feed.topicText)) {
                subtitleText = feed.topicText
            } else {
                subtitleText = ""
            }
        }

        val subtitleIsNullOrEmpty = AppUtils.isNullOrEmpty(subtitleText)
        if (!subtitleIsNullOrEmpty) {
            this.subtitle.text = subtitleText
            this.subtitle.visibility = View.VISIBLE
        } else {
            this.subtitle.visibility = View.GONE
        }
        // The subtitle turns black only when it has text and the item has a badge.
        if (subtitleIsNullOrEmpty || !shouldUnderline) {
            this.subtitle.setTextColor(ContextCompat.getColor(context, R.color.colorOnSecondary))
        } else {
            this.subtitle.setTextColor(Color.BLACK)
        }










        // Set preview message
        if(feedMode is GroupFeedMode) {
            // Clears the message once it has been used as the name, so it is not shown twice.
            if(usedFallback){
                snippetText = ""
            }
        }

        val snippetIsBlank = AppUtils.isNullOrEmpty(snippetText)
        if (!snippetIsBlank) {
            this.snippet.text = snippetText
            this.snippet.visibility = View.VISIBLE
        } else {
            this.snippet.visibility = View.GONE
        }


        // highlight the time when the badge is shown
        if (!AppUtils.isNullOrEmpty(formattedTime) && shouldUnderline) {
            // When the badge shows, the time turns black. Otherwise it uses the secondary colour.
            val boldNameText = SpannableString.valueOf(formattedTime!!)
            this.detail.text = boldNameText
            this.detail.visibility = View.VISIBLE
            this.detail.setTextColor(Color.BLACK)
        } else {
            if (!AppUtils.isNullOrEmpty(formattedTime)) {
                this.detail.text = formattedTime
                this.detail.visibility = View.VISIBLE
            } else {
                this.detail.visibility = View.GONE
            }
            this.detail.setTextColor(ContextCompat.getColor(context, R.color.colorOnSecondary))
        }


        // Adjust max lines depending upon group or people mode
        this.subtitle.maxLines = 1
        this.snippet.maxLines = 2
        val mode = adapter.mode
        // Modes other than these two leave name.maxLines as an earlier bind set it.
        if(mode is PersonFeedMode ){
            this.name.maxLines = 1
        } else if(mode is GroupFeedMode){
            this.name.maxLines = 2
        }



        // Set the tags for avatar and item view
        this.avatar.setTag(feedContact)
        this.itemView.setTag(feed)

    }

}
