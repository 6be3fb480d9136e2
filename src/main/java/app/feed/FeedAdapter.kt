/*
 * Feeds a paged list of FeedItems into a RecyclerView and uses FeedItemDiffCallback to compare
 * items. getItemViewType maps each item's feedPlank to view type 100 for contact rows or 101 for
 * topic rows. onCreateViewHolder inflates the matching layout and holder. onBindViewHolder fills
 * the row: it hands contact rows to ContactFeedViewHolder.bind and fills topic rows inline.
 * onViewRecycled returns contact rows to a blank, hidden state before they are reused.
 */
package app.feed

import com.bravatix.utils.AppLogger

import analytics.AnalyticsHelper
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.background.work.DependencyProvider
import app.callbacks.CallbackDispatcher
import app.vellevan.ProviderFactory
import app.debug.listeners.DispatchingClickListener
import app.media.IntouchMediaUtils
import com.bravatix.R
import com.bravatix.models.IContact
import com.bravatix.models.NotificationInfo
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider
import com.bumptech.glide.Glide

/**
 * Adapter that shows the feed list
 */
class FeedAdapter(
    val activity: Activity,

    feedMode: FeedMode,

    val clickHandler: CallbackDispatcher,

    val tracker: IntouchMediaUtils,

    onItemClick: FeedActions

) : PagingDataAdapter<FeedItem, RecyclerView.ViewHolder>(FeedItemDiffCallback()) {

    val onItemClick = onItemClick

    /**
     * The property is mutable. In this class only logFeedAnalytics reads it; rows take their
     * layout from each FeedItem's own feedMode.
     */
    var viewMode = feedMode

    /**
     * Both properties are lazy, so their providers run on the first read of value, not when the
     * adapter is constructed.
     */
    val analytics: Lazy<AnalyticsHelper> = lazy(ProviderFactory(21)) as Lazy<AnalyticsHelper>

    val logger = lazy(DependencyProvider(this, 7))

    /**
     * Sends a "feed" event with the given activity name and a tag_view_mode of by_contact or
     * by_topic. Any exception, including one thrown by the analytics call, is caught and logged,
     * so the caller never sees a failure.
     */
    fun logFeedAnalytics(activity: String?, source: String?) {
        try {
            val tagViewMode: String =
                when (viewMode) {
                    is AllFeedType, ContactBadgeFilter -> {
                        "by_contact"
                    }

                    // UnreadFeedType and ModeByLocation
                    else -> {
                        "by_topic"
                    }
                }
            AnalyticsHelper.logEventWithParam(
                "feed",
                activity,
                null,
                "tag_view_mode",
                tagViewMode
            )
        } catch (e: Exception) {
            AppLogger.logError("Error while sending feed analytic logs, error: " + e.message)
        }
    }

    /**
     * Returns 100 for a ContactFeedType plank, 101 for TopicFeedType, and -1 for a null item or
     * any other plank. These codes must match the ones checked in onCreateViewHolder and in both
     * onBindViewHolder overloads.
     */
    override fun getItemViewType(position: Int): Int {

        val item: FeedItem? = getItem(position)

        var viewType = -1


        if (item?.feedPlank == ContactFeedType) {
            viewType = 100
        } else if (item?.feedPlank == TopicFeedType) {
            viewType = 101
        }

        return viewType

    }


    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {

        // With no payloads, the superclass forwards to the two-argument onBindViewHolder for a
        // full bind. With payloads, contact rows are fully rebound and the payload contents are
        // ignored; topic rows are left untouched.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val viewType = holder.getItemViewType()
            if (viewType == 100) {
                val item: FeedItem? = getItem(position)
                item?.let {
                    val viewHolder: ContactFeedViewHolder = holder as ContactFeedViewHolder
                    viewHolder.bind(it)
                }
            }
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            RecyclerView.ViewHolder {

        val holder: RecyclerView.ViewHolder

        // Both row types use the same background drawable. The holder constructors look up their
        // child views right away, so each layout must contain the ids those holders need.
        when (viewType) {

            //contact feed
            100 -> {
                val v =
                    LayoutInflater.from(parent.context).inflate(R.layout.row_contact_feed, parent, false)
                v.setBackgroundResource(R.drawable.background_feed__item)
                holder = ContactFeedViewHolder(this, v)
            }
            //topic feed
            101 -> {
                val v =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.feed_favourite_item, parent, false)
                v.setBackgroundResource(R.drawable.background_feed__item)
                holder = TopicFeedViewHolder(this, v)
            }
            -1 ->
                throw IllegalStateException("onCreateViewHolder placeholder view not implemented")

            else -> {
                throw IllegalStateException("onCreateViewHolder invalid viewType: $viewType")
            }
        }
        return holder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        // Only contact holders are reset. Their texts are cleared, every optional view is hidden,
        // the divider becomes invisible, the badge goes back to its blue style, and the avatar
        // shimmer is stopped. Topic rows are not reset here; they rely on onBindViewHolder setting
        // each view's visibility.
        if (holder is ContactFeedViewHolder) {
            try {
                holder.apply {
                    titleView.text = null
                    subtitleView.text = null
                    extraView.text = null
                    messageView.text = null
                    badgeView.background = AppCompatResources.getDrawable(
                        itemView.context, R.drawable.shape_badge_blue
                    )
                    badgeView.setTextColor(ContextCompat.getColor(itemView.context, R.color.medium_blue))
                    badgeView.text = null
                    timeView.text = null

                    titleView.visibility = View.GONE
                    subtitleView.visibility = View.GONE
                    extraView.visibility = View.GONE
                    messageView.visibility = View.GONE
                    badgeView.visibility = View.GONE
                    timeView.visibility = View.GONE
                    dividerView.visibility = View.INVISIBLE
                    avatarView.stopShimmer()
                }
            } catch (e: Exception) {
                // A failure during the reset is logged and swallowed, so recycling still
                // completes.
                AppLogger.logError("FeedAdapter : clear : error " + e.message)
            }


        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item: FeedItem? = getItem(position)

        // A null item binds nothing and leaves the holder as it was.
        if (item != null) {

            val viewType = holder.itemViewType

            if (viewType == 100) {

                //bind contact feed
                val contactHolder = holder as ContactFeedViewHolder

                contactHolder.bind(item)


            } else if (viewType == 101) {

                //bind topic feed
                val topicHolder: TopicFeedViewHolder = holder as TopicFeedViewHolder

                val feedData = item.feed

                val avatarView = topicHolder.avatarView
                val nameView = topicHolder.nameView
                val messageView = topicHolder.messageView
                val timeView = topicHolder.timeView
                val imageView = topicHolder.imageView
                val actionButton = topicHolder.actionButton

                var iContact: IContact? = null

                if (feedData.sender != null) {
                    iContact = feedData.sender?.toIContact()
                }

                val message = feedData.message
                val timeStamp = feedData.time

                // Topic rows format the time with formatTopicFeedTime, whereas contact rows use
                // formatFeedTime.
                val ts: String? = AppUtils.formatTopicFeedTime(topicHolder.adapter.activity, timeStamp)

                avatarView.setIContact(iContact)

                // The name view is hidden when there is no sender contact.
                if (iContact != null) {
                    val name = iContact.nameForDisplay;
                    if (!AppUtils.isEmpty(name)) {
                        nameView.text = name;
                        nameView.visibility = View.VISIBLE;
                    } else {
                        nameView.visibility = View.GONE;
                    }
                } else {
                    nameView.visibility = View.GONE;
                }
                // As with contact rows, the row's tag holds the feed data.
                topicHolder.itemView.tag = feedData;

                if (!AppUtils.isEmpty(message)) {
                    messageView.text = message;
                    messageView.visibility = View.VISIBLE;
                } else {
                    messageView.visibility = View.GONE;
                }

                if (!AppUtils.isEmpty(ts)) {
                    timeView.text = ts;
                    timeView.visibility = View.VISIBLE;
                } else {
                    timeView.visibility = View.GONE;
                }

                val extradata = feedData.extra_data

                // extra_data is parsed as JSON into ExtraData. A null result hides the image and
                // the button.
                val data =
                    GsonProvider.gson.fromJson(
                        extradata,
                        NotificationInfo.ExtraData::class.java
                    ) as NotificationInfo.ExtraData?

                data?.let { data1 ->
                    val url = data1.image_url

                    // Each branch below sets the visibility of both the image and the button, so
                    // the visibility always matches the current item.
                    if (!AppUtils.isEmpty(url)) {
                        imageView.visibility = View.VISIBLE
                        // Glide is given the application context, so the load is tied to the
                        // application lifecycle rather than the activity. A click on the image
                        // passes the feed data to a DispatchingClickListener.
                        Glide.with(topicHolder.adapter.activity.applicationContext)
                            .load(url)
                            .into(imageView)

                        imageView.setOnClickListener(
                            DispatchingClickListener(
                                14,
                                topicHolder.adapter,
                                feedData
                            )
                        )

                    } else {
                        imageView.visibility = View.GONE
                    }

                    // The button's label comes from the parsed data. Its click listener receives
                    // the button object itself, not the feed data.
                    val button = data1.button
                    if (button != null) {
                        actionButton.visibility = View.VISIBLE
                        actionButton.text = button.text
                        actionButton.setOnClickListener(
                            DispatchingClickListener(
                                15,
                                topicHolder.adapter,
                                button
                            )
                        )
                    } else {
                        actionButton.visibility = View.GONE

                    }

                } ?: run {
                    imageView.visibility = View.GONE
                    actionButton.visibility = View.GONE
                }
            }
        }

    }
}
