/*
 * Shows a Cursor of feed rows in a RecyclerView, with fixed rows placed before the cursor rows: a
 * header, an optional recommended row, an optional extra activity row and an empty placeholder.
 * The flags showRecommended, compactLayout and hasExtra are set at construction and by
 * refreshState. getItemCount, getItemViewType and onBindViewHolder each recompute the same offset
 * from these flags. getItemViewType also moves the cursor to the row it inspects, and getItemId
 * reads _id from that position. Recycled conversation holders are cleared, and analytics events
 * are tagged by the current mode.
 */
package app.feed

import com.bravatix.utils.AppLogger

import android.app.Activity
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsHelper
import androidx.core.app.NotificationManagerCompat
import app.feed.query.Feed
import app.range.IntRangeUtils
import app.support2.ObfuscationHelpers
import app.update.UpdatePrefs
import com.fenvarix.PlankFactory
import com.bravatix.R
import com.bravatix.adapters.CursorRecyclerViewAdapter
import com.bravatix.models.EmptyViewModel
import com.eltavik.helperclasses.AccountDataStore

class InfoActivitiesAdapter(
        val activity: Activity,
        cursor: Cursor,
        @JvmField var mode: ObfuscationHelpers,
        @JvmField var readingMode: IntRangeUtils,
        val accountDataStore: AccountDataStore
) :
        CursorRecyclerViewAdapter<RecyclerView.ViewHolder>(activity, cursor) {
    /**
     * Set only in init and refreshState. A failing status lookup counts as false.
     */
    private var showRecommended: Boolean
    /**
     * Adds the warning row before the cursor rows. refreshState applies a change.
     */
    var showBatteryWarning = false
    /**
     * True when the app's notifications are disabled. It decides which int the compact activity
     * holder is created with.
     */
    private var compactLayout: Boolean
    /**
     * Whether one extra fixed row is shown. In init it equals compactLayout, because
     * showBatteryWarning is still false at that point.
     */
    private var hasExtra: Boolean
    /**
     * Set when position 1 returns TYPE_EMPTY, so that position 2 does not report a second empty
     * row. It is cleared on every recycle.
     */
    private var isEmpty = false
    /**
     * Must be assigned before getActionListener is called, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var clickListenerBinder: ClickListenerBinder

    fun getActionListener(): ClickListenerBinder = clickListenerBinder

    init {
        val status =
                try {
                    "recommended" == UpdatePrefs.getStatus()
                } catch (e: Exception) {
                    false
                }
        showRecommended = status
        compactLayout = !NotificationManagerCompat.from(activity).areNotificationsEnabled()
        hasExtra = compactLayout or showBatteryWarning
    }

    /**
     * Events carry tag_view_mode only for the two modes matched below. Any other mode sends the
     * plain event.
     */
    fun logActivityEvent(id: String, activityType: String?) {
        val type =
                when (mode) {
                    is PersonFeedMode -> "by_contact"
                    is GroupFeedMode -> "by_topic"
                    else -> null
                }
        if (type.isNullOrBlank()) {
            AnalyticsHelper.sendEvent("activity_info", id, null, null)
        } else {
            AnalyticsHelper.logEventWithParam("activity_info", id, null, "tag_view_mode", type)
        }
    }

    /**
     * Re-reads both flags and redraws every row. Call it after changing showBatteryWarning or when
     * the notification setting may have changed.
     */
    fun refreshState() {
        val status =
                try {
                    "recommended" == UpdatePrefs.getStatus()
                } catch (e: Exception) {
                    false
                }
        showRecommended = status
        compactLayout = !NotificationManagerCompat.from(activity).areNotificationsEnabled()
        hasExtra = compactLayout or showBatteryWarning
        notifyDataSetChanged()
    }

    /**
     * Counts the header, the recommended row if shown, the extra row if hasExtra, and one
     * empty-row slot when the cursor is null or empty. Example: recommended and extra with 5 rows
     * gives 3 + 5 = 8, and with an empty cursor it gives 4.
     */
    override fun getItemCount(): Int {
        var base = if (showRecommended) 2 else 1
        if (hasExtra) base++
        if (cursor == null || cursor.count == 0) base++
        return if (cursor != null && (cursor.count != 0)) {
            base + cursor.count
        } else {
            base
        }
    }

    /**
     * Reads _id from mCursor at whatever row getItemViewType just moved it to, so the two calls
     * must run in that order. Fixed rows get negative ids; TYPE_ACTIVITY_COMPACT is not listed, so
     * it falls through to -10.
     */
    override fun getItemId(position: Int): Long {
        val itemViewType = getItemViewType(position)

        return if (itemViewType == TYPE_ITEM) {
            mCursor.getLong(mCursor.getColumnIndex("_id"))
        } else if (itemViewType == TYPE_ITEM_EXTRA) {
            mCursor.getLong(mCursor.getColumnIndex("_id"))
        } else if (itemViewType == TYPE_HEADER) {
            -1
        } else if (itemViewType == TYPE_EMPTY) {
            -2
        } else if (itemViewType == TYPE_RECOMMENDED) {
            -3
        } else if (itemViewType == TYPE_ACTIVITY) {
            -4
        } else {
            -10
        }
    }

    override fun getItemViewType(position: Int): Int {

        if (position == 0) return TYPE_HEADER

        // Position 1 takes the first fixed row that applies: recommended, then the extra row, then
        // the empty placeholder.
        if (position == 1) {
            if (showRecommended) return TYPE_RECOMMENDED

            if (hasExtra) return TYPE_ACTIVITY_COMPACT

            if (cursor != null && (cursor.count == 0)) {
                this.isEmpty = true
                return TYPE_EMPTY
            }
        }

        // Position 2 holds the extra row only when the recommended row took position 1.
        if (position == 2) {
            if (showRecommended && hasExtra) return TYPE_ACTIVITY_COMPACT
            if (cursor.count == 0 && (!isEmpty)) return TYPE_EMPTY
        }
        // Rows shown before the cursor rows: header, recommended, extra row and empty placeholder
        var extra = if (showRecommended) 2 else 1
        if (hasExtra) extra++
        if (cursor == null || cursor.count == 0) extra++
        mCursor?.moveToPosition(position - extra)

        // Example: with no recommended row, no extra row and 3 rows, the offset is 1, so position
        // 1 reads cursor row 0. The type stays TYPE_EMPTY when the type column is missing or null,
        // or when reading it throws.
        var type = TYPE_EMPTY
        mCursor?.let {
            try {
                val titleIndex = it.getColumnIndex("type")
                if (titleIndex != -1 && it.count >= 0 && titleIndex >= 0 && !it.isNull(titleIndex)) {
                    // The comparison is case-sensitive because ignoreCase is false. Any other
                    // non-null type value becomes TYPE_ITEM.
                    type = if ("information_extra".equals(it.getString(titleIndex), false)) {
                        TYPE_ITEM_EXTRA
                    } else {
                        TYPE_ITEM
                    }
                }
            } catch (e: Exception) {
            }
        }

        return type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, cursor: Cursor?, position: Int) {
        val feedItemViewHolder = holder as FeedItemViewHolder?
        try {
            // baseIndex is one less than the offset below. Positions up to and including baseIndex
            // bind an empty Feed instead of a row.
            var baseIndex = if (showRecommended) 1 else 0
            if (hasExtra) baseIndex++
            if (cursor == null || cursor.count == 0) baseIndex++
            val item: Feed

            if (position > baseIndex) {
                var shift = if (showRecommended) 2 else 1
                if (hasExtra) shift++
                if (this.cursor == null || this.cursor.count == 0) shift++
                mCursor?.moveToPosition(position - shift)
                // After mCursor is moved to position minus the offset, the row is read from the
                // cursor passed to this method. A null cursor yields an empty Feed.
                item =
                        if (cursor != null) {
                            ObfuscationHelpers.readRowFromCursor(cursor)
                        } else {
                            Feed()
                        }
            } else {
                item = Feed()
            }
            // Every holder is bound through FeedItemViewHolder. A failure is logged and leaves the
            // holder as it was.
            feedItemViewHolder?.bind(item)
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logError("InfoActivitiesAdapter : onBindViewHolder : error " + e.message)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // This default layout is inflated for every view type, even for types that then use
        // another layout.
        val view =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.labeled_connect_plank, parent, false)
        val viewHolder =
                if (viewType == TYPE_ITEM) {
                    view.setBackgroundResource(BACKGROUND_RES)
                    ConversationViewHolder(this, view)
                } else if (viewType == TYPE_HEADER) {
                    val rootView =
                            LayoutInflater.from(parent.context)
                                    .inflate(R.layout.channel_label_row, parent, false)
                    rootView.setBackgroundResource(BACKGROUND_RES)
                    LabelHolder(this, rootView)
                } else if (viewType == TYPE_RECOMMENDED) {
                    RecommendedViewHolder(this, view)
                } else if (viewType == TYPE_ACTIVITY_COMPACT) {
                    val compactLabeledView =
                            LayoutInflater.from(parent.context)
                                    .inflate(R.layout.static_labeled_connection_panel, parent, false)
                    // The compact row gets the same layout in both branches; only the int passed
                    // with it depends on compactLayout.
                    if (compactLayout) ActivityViewHolder(this, compactLabeledView, 1)
                    else ActivityViewHolder(this, compactLabeledView, 0)
                } else if (viewType == TYPE_ACTIVITY) {
                    ActivityViewHolder(this, view, 2)
                } else if (viewType == TYPE_ITEM_EXTRA) {
                    val rootView =
                            LayoutInflater.from(parent.context)
                                    .inflate(R.layout.generic_label_row, parent, false)
                    rootView.setBackgroundResource(BACKGROUND_RES)
                    NotificationViewHolder(this, rootView)
                } else if (viewType == TYPE_EMPTY) {
                    // The empty placeholder comes from PlankFactory, not from a layout file. Here
                    // bindViews runs before fillData, which fills in the empty-feed label and
                    // icon.
                    val plank =
                            PlankFactory.getInstance()
                                    .createPlankInGroup(
                                            18,
                                            activity,
                                            null,
                                            null
                                    )
                    val model =
                            EmptyViewModel(
                                    activity.getString(R.string.label_empty_feed),
                                    R.drawable.ic_empty_icon,
                                    false
                            )
                    plank.bindViews()
                    plank.fillData(model)
                    TaggedFeedItemViewHolder(plank.view)
                } else {
                    ConversationViewHolder(this, view)
                }

        return viewHolder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // The cast throws if a holder of any other type is recycled here.
        val feedItemViewHolder = holder as FeedItemViewHolder
        super.onViewRecycled(feedItemViewHolder)
        // Lets the next layout pass place the empty row at position 2 again.
        isEmpty = false
        if (feedItemViewHolder is ConversationViewHolder) {
            val nameView = feedItemViewHolder.name
            val subtitleView = feedItemViewHolder.subtitle
            val extraView = feedItemViewHolder.extra
            val snippetView = feedItemViewHolder.snippet
            val badgeView = feedItemViewHolder.badge
            val detailView = feedItemViewHolder.detail
            // Resets text, badge look and visibility so that a recycled holder shows nothing of
            // its previous row until it is bound again. The fields are set to GONE, while the
            // container is INVISIBLE and keeps its space.
            try {
                nameView.text = null
                subtitleView.text = null
                extraView.text = null
                snippetView.text = null
                badgeView.background =
                        AppCompatResources.getDrawable(feedItemViewHolder.itemView.context, R.drawable.call_feed_call)
                badgeView.setTextColor(
                        ContextCompat.getColor(feedItemViewHolder.itemView.context, R.color.lib_font_red_color)
                )
                badgeView.text = null
                detailView.text = null
                nameView.visibility = View.GONE
                subtitleView.visibility = View.GONE
                extraView.visibility = View.GONE
                snippetView.visibility = View.GONE
                badgeView.visibility = View.GONE
                detailView.visibility = View.GONE
                feedItemViewHolder.container.visibility = View.INVISIBLE
            } catch (e: Exception) {
                AppLogger.logError("InfoActivitiesAdapter : clear : error " + e.message)
            }
        }
    }

    /**
     * Selectable background applied to item, header and extra-item rows.
     */
    private val BACKGROUND_RES = R.drawable.selectable_item_bg_v2

    /**
     * View-type ids. The adapter relies only on their being distinct, and getItemId maps the fixed
     * ones to negative ids.
     */
    private val TYPE_HEADER = 12
    private val TYPE_ITEM = 13
    private val TYPE_ITEM_EXTRA = 14
    private val TYPE_RECOMMENDED = 15
    private val TYPE_ACTIVITY = 16
    private val TYPE_EMPTY = 17
    private val TYPE_ACTIVITY_COMPACT = 18
}
