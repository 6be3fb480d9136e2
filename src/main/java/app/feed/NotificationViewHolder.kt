/*
 * Fills one notification row from a Feed: the sender's name and avatar, the message, a relative
 * time, and an optional image and button read from the feed's JSON extra data. Each text, image
 * and button view is shown only when its value is present and hidden otherwise, so a recycled row
 * does not keep showing an earlier item's content. Taps on the image and the button go through
 * DispatchingClickListener with the adapter, passing the feed or the button.
 */
package app.feed

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.debug.listeners.DispatchingClickListener
import app.feed.query.Feed
import com.bumptech.glide.Glide
import com.bravatix.R
import com.bravatix.models.IContact
import com.bravatix.models.NotificationInfo
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider
import com.bravatix.views.BaseBravaTixAvatarImageView

class NotificationViewHolder(
    private val adapter: InfoActivitiesAdapter,
    view: View
) : FeedItemViewHolder(view) {

    val avatar: BaseBravaTixAvatarImageView = view.findViewById(R.id.contact_avatar) as BaseBravaTixAvatarImageView
    val name: TextView = view.findViewById(R.id.contact_name) as TextView
    val message: TextView = view.findViewById(R.id.message) as TextView
    val time: TextView = view.findViewById(R.id.time) as TextView
    val image: ImageView = view.findViewById(R.id.image) as ImageView
    val actionButton: Button = view.findViewById(R.id.button) as Button

    override fun bind(feed: Feed) {
        val feedContact: IContact? = feed.sender?.toIContact()
        val mTime = feed.time
        // The relative time is built from the adapter's activity; a null or empty result hides the
        // time view below.
        val timeDiffStr: String? = AppUtils.getTimeDiffString(this.adapter.activity, mTime)
        var mMsg: String? = feed.message

        // With no sender, the avatar is not touched in this bind and the name is hidden.
        if (feedContact != null) {
            this.avatar.setIContact(feedContact)
            // A contact whose display name is null or empty has its name view hidden, while its
            // avatar is still set.
            val name: String? = feedContact.getNameForDisplay()
            if (!AppUtils.isNullOrEmpty(name)) {
                this.name.text = name
                this.name.visibility = View.VISIBLE
            } else {
                this.name.visibility = View.GONE
            }
        } else {
            this.name.visibility = View.GONE
        }
        // The row's tag is replaced with the bound Feed on every bind, so it always matches what
        // is shown.
        this.itemView.setTag(feed)

        if (!AppUtils.isNullOrEmpty(mMsg)) {
            this.message.text = mMsg
            this.message.visibility = View.VISIBLE
        } else {
            this.message.visibility = View.GONE
        }

        if (!AppUtils.isNullOrEmpty(timeDiffStr)) {
            this.time.text = timeDiffStr
            this.time.visibility = View.VISIBLE
        } else {
            this.time.visibility = View.GONE
        }

        // Set image if any
        val extraData: NotificationInfo.ExtraData? = GsonProvider.getGson().fromJson(feed.extraData, NotificationInfo.ExtraData::class.java)
        // When there is no extra data, the image and button are hidden.
        if(extraData != null) {
            // An empty URL hides the image, but any click listener set by an earlier bind stays on
            // the view.
            val url = extraData.image_url
            if (!AppUtils.isNullOrEmpty(url)) {
                this.image.visibility = View.VISIBLE
                // Glide is given the application context, so the load follows the application's
                // lifecycle rather than the activity's.
                Glide.with(this.adapter.activity.applicationContext)
                    .load(url)
                    .into(this.image)
                // The image listener receives the whole feed, while the button listener below
                // receives only the parsed button.
                this.image.setOnClickListener(DispatchingClickListener(18, adapter, feed))
            } else {
                this.image.visibility = View.GONE
            }

            val button = extraData.button
            if (button != null) {
                this.actionButton.visibility = View.VISIBLE
                // The button's label comes from the extra data, and a new listener replaces the
                // old one on each bind.
                this.actionButton.text = button.text
                this.actionButton.setOnClickListener(DispatchingClickListener(19, adapter, button))
            } else {
                this.actionButton.visibility = View.GONE
            }
        } else {
            // Without parsed extra data, neither the image nor the button is loaded, and both are
            // hidden.
            this.image.visibility = View.GONE
            this.actionButton.visibility = View.GONE
        }
    }
}
