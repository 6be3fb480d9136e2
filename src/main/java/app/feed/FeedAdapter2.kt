/*
 * Renders the feed list by turning each FeedHeaderItem's plank into one of six row types.
 * getItemViewType picks the type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills it. Only the label row and the frequents row read item data. The four
 * other header rows are built from string, color and drawable resources, the stored update text
 * and the device maker. FeedItemDiffCallback2 decides which rows change after
 * ListAdapter.submitList; when it supplies a Bundle payload, the three-argument onBindViewHolder
 * rebinds only the label mode or the frequents chips instead of the whole row.
 */
package app.feed

import com.bravatix.utils.AppLogger

import android.app.Activity
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.callbacks4.CallbackHolder
import app.intouch.core.AppCallbackHandler
import com.bravatix.utils.AppUtils
import listeners.SharedClickListener
import net.BravaTix.BravaTix
import app.update.UpdatePrefs

/**
 * Each holder is built with this adapter, and the binding code below reads the activity back
 * through vh.adapter, so activity is kept as a public property.
 */
class FeedAdapter2(
    @JvmField val activity: Activity,
    val viewModel: FeedViewModel,
    val appCallbackHandler: AppCallbackHandler,
    val callbackHolder: CallbackHolder,
    val onItemClick: (FrequentsUiData) -> Unit,
    val onItemAction: (FrequentsUiData) -> Unit
) :
    ListAdapter<FeedHeaderItem, RecyclerView.ViewHolder>(FeedItemDiffCallback2()) {

    /**
     * A getter with no backing field, so context is always the activity passed to the constructor
     * and holds no separate reference.
     */
    val context: android.content.Context get() = activity

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and both
     * onBindViewHolder methods. Each code pairs with exactly one holder class, and the casts in
     * binding depend on that pairing.
     */
    companion object {
        const val VIEW_TYPE_LABEL = 1
        const val VIEW_TYPE_HEADER_APP = 2
        const val VIEW_TYPE_HEADER_PRIVATE_SPACE = 3
        const val VIEW_TYPE_HEADER_NOTIFICATION = 4
        const val VIEW_TYPE_HEADER_PUSH = 5
        const val VIEW_TYPE_HEADER_FREQUENT = 6
    }

    /**
     * A null plank, or one without a row of its own, means a plain label row. NoneFilter is matched
     * by identity, not with is.
     */
    override fun getItemViewType(position: Int): Int {
        val plank = getItem(position).plank
        
        // The first matching branch wins, so NoneFilter.INSTANCE is tested before any type check.
        // For example, a FrequentsItem plank gives 6 and a plank of any unlisted type gives 1.
        return when(plank){
            NoneFilter.INSTANCE -> VIEW_TYPE_HEADER_PRIVATE_SPACE
            is FrequentsItem -> VIEW_TYPE_HEADER_FREQUENT
            is AppHelper -> VIEW_TYPE_HEADER_APP
            is ConfirmClickListener -> VIEW_TYPE_HEADER_PUSH
            is CheckChangeListener -> VIEW_TYPE_HEADER_NOTIFICATION
            null -> VIEW_TYPE_LABEL
            else -> VIEW_TYPE_LABEL
        }
    }

    /**
     * Every layout is inflated with attachToRoot false because RecyclerView attaches the view
     * itself. The else branch throws only if getItemViewType returns a code that has no branch
     * here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_LABEL -> GroupLabelViewHolder(
                this,
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.simple_feed_group_label, parent, false).apply {
                        // The label row's background is set once, at creation, so binds never need
                        // to set it again.
                        setBackgroundResource(R.drawable.bg_secondary_transparent)
                    }
            )

            VIEW_TYPE_HEADER_APP -> AppUpdateRecommendedViewHolder(
                this,
                LayoutInflater.from(parent.context).inflate(R.layout.simple_feed_widget_app, parent, false)
            )

            // The private-space row reuses the update row's layout and differs from it only in how
            // it is bound.
            VIEW_TYPE_HEADER_PRIVATE_SPACE -> PrivateDomeViewHolder(
                this,
                LayoutInflater.from(parent.context).inflate(R.layout.simple_feed_widget_app, parent, false)
            )

            // NOTIFICATION maps to FrequentViewHolder, while the frequents row is
            // FeedHeaderViewHolder. NOTIFICATION and PUSH share one layout but get different
            // holder classes.
            VIEW_TYPE_HEADER_NOTIFICATION -> FrequentViewHolder(
                this,
                LayoutInflater.from(parent.context).inflate(R.layout.widget_feed_without_avatar, parent, false)
            )

            VIEW_TYPE_HEADER_PUSH -> ActionViewHolder(
                this,
                LayoutInflater.from(parent.context).inflate(R.layout.widget_feed_without_avatar, parent, false)
            )

            VIEW_TYPE_HEADER_FREQUENT -> FeedHeaderViewHolder(
                this,
                LayoutInflater.from(parent.context).inflate(R.layout.nudge_feed_widget_horizontal_feed, parent, false)
            )

            else -> throw IllegalStateException("onCreateViewHolder: Invalid viewType: $viewType")
        }
    }

    /**
     * The branch is chosen by holder.itemViewType, which is the code getItemViewType gave for this
     * position, so each cast matches the holder onCreateViewHolder made for it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIEW_TYPE_LABEL -> {
                val vh = holder as GroupLabelViewHolder
                // The label row shows the item's feedMode, and its plank is not read.
                vh.bindMode(getItem(position).feedMode)
            }

            VIEW_TYPE_HEADER_APP -> {
                val vh = holder as AppUpdateRecommendedViewHolder
                val actionButton = vh.actionButton
                val actionIcon = vh.actionIcon
                val title = vh.title
                val adapter = vh.adapter
                val avatar = vh.avatar
                // Any exception in the steps below is caught and logged, so a failed resource
                // lookup leaves this row partly bound rather than ending the bind of the list.
                try {
                    // Holders of this type are recycled, so background, badge, avatar, title and
                    // lines are all set again on every bind instead of relying on layout defaults.
                    vh.itemView.setBackgroundResource(R.drawable.feed_header_bg_update)
                    vh.badgeView.visibility = View.GONE
                    avatar.setPlaceholder(R.mipmap.ic_launcher)
                    avatar.setIContact(null)
                    // The placeholder and the null contact are set before loadAvatar, so the load
                    // uses them.
                    avatar.loadAvatar(true)
                    val titleText = adapter.activity.getString(R.string.app_name)
                    val spannable: Spannable = SpannableString.valueOf(titleText)
                    // The span covers the whole title, from 0 to its length. With
                    // INCLUSIVE_EXCLUSIVE, text inserted at the start would also be bold.
                    spannable.setSpan(StyleSpan(Typeface.BOLD), 0, titleText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    title.text = spannable
                    title.visibility = View.VISIBLE
                    title.setTextColor(BravaTix.appContext.resources.getColor(R.color.feed_header_update_title, null))
                    actionIcon.setImageDrawable(adapter.activity.resources.getDrawable(R.drawable.feed_header_update_icon, null))
                    actionIcon.visibility = View.VISIBLE
                    // Both the update row and the notifications row use FeedAdapterClickListener,
                    // with 1 here and 2 there.
                    actionButton.setOnClickListener(FeedAdapterClickListener(adapter, 1))
                    actionButton.visibility = View.VISIBLE

                    val firstLine = vh.firstLine
                    // The first line shows the stored update text. When AppUtils.isEmpty reports
                    // that text as empty, the line is set to GONE so it takes no space.
                    val updateInfo = UpdatePrefs.getUpdateInfo()
                    if (!AppUtils.isEmpty(updateInfo)) {
                        firstLine.text = updateInfo
                        firstLine.visibility = View.VISIBLE
                    } else {
                        firstLine.visibility = View.GONE
                    }

                    val secondLine = vh.secondLine
                    if (!AppUtils.isEmpty("")) {
                        secondLine.text = ""
                        secondLine.visibility = View.VISIBLE
                    } else {
                        secondLine.visibility = View.GONE
                    }

                    val thirdLine = vh.thirdLine
                    if (!AppUtils.isEmpty("")) {
                        thirdLine.text = ""
                        thirdLine.visibility = View.VISIBLE
                    } else {
                        thirdLine.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLogger.logError("FeedAdapter : AppUpdateRecommendedActivityHolder : setDataOnView : error " + e.message)
                }
            }

            VIEW_TYPE_HEADER_PRIVATE_SPACE->{
                val vh = holder as PrivateDomeViewHolder
                val avatar = vh.avatar
                try {
                    val itemView = vh.itemView
                    // Both the row and the avatar are made clickable, but only the avatar gets a
                    // listener here.
                    itemView.isClickable = true
                    avatar.isClickable = true
                    itemView.setBackgroundResource(R.drawable.feed_header_bg_space)
                    vh.badgeView.visibility = View.GONE
                    avatar.setPlaceholder(R.drawable.feed_space_avatar_placeholder)
                    avatar.setIContact(null)
                    avatar.loadAvatar(true)
                    avatar.setOnClickListener(SharedClickListener(vh, 26))
                    // This row's title is set by the holder's own bindTitle instead of inline,
                    // unlike the title of the update, notifications and push rows.
                    vh.bindTitle()

                    val firstLine = vh.firstLine
                    // The first line comes from a fixed string resource and is hidden if that
                    // string is empty.
                    val description = vh.adapter.activity.getString(R.string.feed_my_space_description)
                    if (!AppUtils.isEmpty(description)) {
                        firstLine.text = description
                        firstLine.visibility = View.VISIBLE
                    } else {
                        firstLine.visibility = View.GONE
                    }

                    val secondLine = vh.secondLine
                    if (!AppUtils.isEmpty("")) {
                        secondLine.text = ""
                        secondLine.visibility = View.VISIBLE
                    } else {
                        secondLine.visibility = View.GONE
                    }

                    val thirdLine = vh.thirdLine
                    if (!AppUtils.isEmpty("")) {
                        thirdLine.text = ""
                        thirdLine.visibility = View.VISIBLE
                    } else {
                        thirdLine.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLogger.logError("FeedAdapter : MySpaceActivityHolder : setDataOnView : error " + e.message)
                }
            }

            VIEW_TYPE_HEADER_NOTIFICATION -> {
                val vh = holder as FrequentViewHolder
                val title = vh.title
                val leadingIcon = vh.leadingIcon
                val adapter = vh.adapter
                try {
                    val itemView = vh.itemView
                    itemView.isClickable = true
                    leadingIcon.visibility = View.VISIBLE
                    itemView.setBackgroundResource(R.drawable.feed_header_bg_action)
                    leadingIcon.setImageDrawable(BravaTix.appContext.resources.getDrawable(R.drawable.feed_header_bell, null))
                    val context = adapter.activity
                    // The notifications row pads its content top and bottom by
                    // feed_header_padding_vertical, in pixels, while the push row, built from the
                    // same layout, sets its padding to 0.
                    val padding = context.resources.getDimensionPixelOffset(R.dimen.feed_header_padding_vertical)
                    vh.contentLayout.setPadding(0, padding, 0, padding)
                    val titleText = context.getString(R.string.feed_notifications_title)
                    val spannable: Spannable = SpannableString.valueOf(titleText)
                    spannable.setSpan(StyleSpan(Typeface.BOLD), 0, titleText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    title.text = spannable
                    title.visibility = View.VISIBLE
                    title.setTextColor(BravaTix.appContext.resources.getColor(R.color.feed_header_title, null))
                    vh.actionIcon.setImageDrawable(context.resources.getDrawable(R.drawable.feed_header_action_arrow, null))
                    // The arrow button of the notifications row uses FeedAdapterClickListener with
                    // 2.
                    vh.actionButton.setOnClickListener(FeedAdapterClickListener(adapter, 2))
                    val appName = context.getString(R.string.app_name)
                    // Some manufacturers get their own wording
                    val subtitleText = if (Build.MANUFACTURER == "realme") {
                        context.getString(R.string.feed_notifications_subtitle_realme, appName)
                    } else {
                        // The general string receives the app name as two format arguments; the
                        // other string receives it once.
                        context.getString(R.string.feed_notifications_subtitle, appName, appName)
                    }
                    val subtitle = vh.subtitle
                    if (!AppUtils.isEmpty(subtitleText)) {
                        subtitle.text = subtitleText
                        subtitle.visibility = View.VISIBLE
                    } else {
                        subtitle.visibility = View.GONE
                    }
                    // The subtitle color is set after the visibility choice, so it is applied even
                    // when the subtitle is hidden.
                    subtitle.setTextColor(BravaTix.appContext.resources.getColor(R.color.feed_header_title, null))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            VIEW_TYPE_HEADER_PUSH -> {
                val vh = holder as ActionViewHolder
                val title = vh.title
                val leadingIcon = vh.leadingIcon
                val adapter = vh.adapter
                try {
                    val itemView = vh.itemView
                    itemView.isClickable = true
                    leadingIcon.visibility = View.VISIBLE
                    itemView.setBackgroundResource(R.drawable.feed_header_bg_action)
                    leadingIcon.setImageDrawable(BravaTix.appContext.resources.getDrawable(R.drawable.feed_header_bell, null))
                    // The padding is cleared to 0 on every bind, unlike the notifications row,
                    // which sets it from a dimension.
                    vh.contentLayout.setPadding(0, 0, 0, 0)
                    val context = adapter.activity
                    val titleText = context.getString(R.string.feed_push_title)
                    val spannable: Spannable = SpannableString.valueOf(titleText)
                    spannable.setSpan(StyleSpan(Typeface.BOLD), 0, titleText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    title.text = spannable
                    title.visibility = View.VISIBLE
                    title.setTextColor(BravaTix.appContext.resources.getColor(R.color.feed_header_title, null))
                    vh.actionIcon.setImageDrawable(context.resources.getDrawable(R.drawable.feed_header_action_arrow, null))
                    // Among the header rows, only the push row's button uses ActionClickListener.
                    vh.actionButton.setOnClickListener(ActionClickListener(adapter, 1))
                    val subtitleText = context.getString(R.string.feed_push_subtitle)
                    val subtitle = vh.subtitle
                    if (!AppUtils.isEmpty(subtitleText)) {
                        subtitle.text = subtitleText
                        subtitle.visibility = View.VISIBLE
                    } else {
                        subtitle.visibility = View.GONE
                    }
                    subtitle.setTextColor(BravaTix.appContext.resources.getColor(R.color.feed_header_title, null))
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLogger.logError("FeedAdapter : ShowNotificationHolder : setDataOnView : error " + e.message)
                }
            }

            // The frequents row hands plank.frequents to the holder's own chip adapter. The is
            // check also smart-casts plank, and a row whose plank is not a FrequentsItem is left
            // unchanged.
            VIEW_TYPE_HEADER_FREQUENT -> {
                val plank = getItem(position).plank
                if (plank is FrequentsItem) {
                    val vh = holder as FeedHeaderViewHolder
                    vh.chipAdapter.submitList(plank.frequents)
                }
            }
        }
    }

    /**
     * ListAdapter calls this partial bind with the payloads from FeedItemDiffCallback2. When
     * payloads is empty, super is called, and RecyclerView's default routes it to the full
     * two-argument bind above.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if(payloads.isNotEmpty()){
            // Only the last payload is read, as the newest state. It is cast to Bundle, so a
            // payload of any other type throws ClassCastException.
            val data = payloads.last() as Bundle
            
            // Rows of any other type do nothing for a non-empty payload and keep their current
            // content.
            when (holder.itemViewType) {
                VIEW_TYPE_LABEL -> {
                    // The codes are those FeedItemDiffCallback2 puts in the payload. getInt gives 0
                    // for a missing key; like any code outside 50 to 53, that falls to AllFeedType.
                    val labelUpdatedType = data.getInt("bundle_label_updated")
                    // For example, a payload with bundle_label_updated 51 binds ModeByLocation
                    // without reading the item, and a payload without the key (value 0) binds
                    // AllFeedType.INSTANCE.
                    val updatedLabel = when (labelUpdatedType){
                        50 -> UnreadFeedType.INSTANCE
                        51 -> ModeByLocation
                        52 -> AllFeedType.INSTANCE
                        53 -> ContactBadgeFilter
                        else -> {
                            AllFeedType.INSTANCE
                        }
                    }
                    (holder as GroupLabelViewHolder).bindMode(updatedLabel)
                }

                // The frequents row does the same as in the full bind: the chips are submitted
                // again from the current item's plank.
                VIEW_TYPE_HEADER_FREQUENT -> {
                    val plank = getItem(position).plank
                    if (plank is FrequentsItem) {
                        val vh = holder as FeedHeaderViewHolder
                        vh.chipAdapter.submitList(plank.frequents)
                    }
                }
            }

        } else super.onBindViewHolder(holder, position, payloads)
    }


}
