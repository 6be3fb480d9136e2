/*
 * Binds a row of four labels: a primary pair for the grouping mode and a secondary pair for the
 * reading mode. Clicks go to FilterChipListener, and setMode or setReadMode stores a new choice.
 * On the first bind only, the labels are measured at full text width; each pair that does not fit
 * half of the screen width less 32 dp is shrunk to equal widths and ellipsized. Later binds only
 * move the highlight. setMode and setReadMode each save one value to the account data store, then
 * give the FeedActionHandler the new selection along with a value matching the other current mode,
 * so the feed is applied with a full pair.
 */
package app.feed

import com.bravatix.utils.AppLogger

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.feed.query.Feed
import com.bravatix.utils.AppUtils
import vision.internal.MathUtils

/**
 * Row with two primary mode labels and two secondary labels. The highlighted label follows the
 * adapter's mode and readingMode.
 */
class LabelHolder(
    adapter: InfoActivitiesAdapter,
    itemView: View
) : FeedItemViewHolder(itemView) {
    /**
     * Set once the first measuring pass finishes. The holder then keeps those widths, so later
     * text changes do not resize the labels. If measuring throws before the flag is set, the pass
     * runs again on the next bind.
     */
    @JvmField var isMeasured = false
    val adapter = adapter
    val leftLabel: TextView = itemView.findViewById(R.id.left_label)
    val rightLabel: TextView = itemView.findViewById(R.id.right_label)
    val leftSecondary: TextView = itemView.findViewById(R.id.left_label_types)
    val rightSecondary: TextView = itemView.findViewById(R.id.right_label_types)
    val leftContainer: LinearLayout = itemView.findViewById(R.id.left_container)
    val rightContainer: LinearLayout = itemView.findViewById(R.id.right_container)
    /**
     * The whole row's measured width is compared with the screen width in both fit tests below.
     */
    val rowContainer: LinearLayout = itemView.findViewById(R.id.single_row_container)
    
    /**
     * Each label gets FilterChipListener with this holder, the adapter and its own index, 0 to 3,
     * in the order left, right, left secondary, right secondary.
     */
    init {
        leftLabel.setOnClickListener(FilterChipListener(this, adapter, 0))
        rightLabel.setOnClickListener(FilterChipListener(this, adapter, 1))
        leftSecondary.setOnClickListener(FilterChipListener(this, adapter, 2))
        rightSecondary.setOnClickListener(FilterChipListener(this, adapter, 3))
    }

    /**
     * Saves the grouping (activity mode) and applies it with the current reading mode.
     */
    fun setMode(selection: MathUtils, mode: String) {
        // The value is written only when accountDataStore is non-null; the selection is still
        // applied without it.
        adapter.accountDataStore?.setStringValue("com.eltavik.account_manager.activity_mode", mode)
        // getActionListener() is cast to FeedActionHandler, so a listener of another type throws
        // ClassCastException here.
        val handler = adapter.getActionListener() as FeedActionHandler
        // A readingMode of neither type matches no branch, so nothing is applied, although the
        // mode string has already been saved.
        when(adapter.readingMode){
            is ActivityCallback2 -> handler.applyModeSelection(selection, AllTab.INSTANCE)
            is BaseFragment -> handler.applyModeSelection(selection, UnreadTab.INSTANCE)
        }
    }

    /**
     * Saves the reading mode and applies it with the current grouping.
     */
    fun setReadMode(selection: MathUtils, mode: String) {
        adapter.accountDataStore?.setStringValue("com.eltavik.account_manager.activity_read_mode", mode)
        val handler = adapter.getActionListener() as FeedActionHandler
        // Here the grouping comes first, rebuilt from adapter.mode as a new ContactTab or
        // TopicTab, and the new selection goes second. A mode of neither type applies nothing.
        when(adapter.mode){
            is PersonFeedMode -> handler.applyModeSelection(ContactTab(), selection)
            is GroupFeedMode -> handler.applyModeSelection(TopicTab(), selection)
        }
    }

    /**
     * Tags the row with the feed, measures and sizes the labels once, and then sets the highlight.
     * Errors are logged, and the row stays as far as it got.
     */
    override fun bind(feed: Feed) {
        try {
            itemView.tag = feed
            try {
                // Ellipsizing is cleared so that each label measures at its full text width.
                // measure(0, 0) passes UNSPECIFIED specs, which gives each view its natural size.
                if(!isMeasured){
                    leftSecondary.ellipsize = null
                    rightSecondary.ellipsize = null
                    leftLabel.ellipsize = null
                    rightLabel.ellipsize = null
                    // measuredWidth is read below only after these calls. leftLabel and
                    // leftSecondary have no measure call of their own here.
                    rightSecondary.measure(0, 0)
                    rightLabel.measure(0, 0)
                    leftContainer.measure(0, 0)
                    rightContainer.measure(0, 0)
                    rowContainer.measure(0, 0)
                    val labelWidth = rowContainer.measuredWidth
                    val activity = adapter.activity
                    val screenWidth = AppUtils.getScreenWidth(activity)
                    // This is the limit for each pair. For example, a 1080 px screen at 2.625
                    // density turns 32 dp into 84 px, giving (1080 - 84) / 2 = 498 px.
                    val labelWidthMax =  (AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(32, activity)) / 2


                    val right = leftLabel.measuredWidth
                    val left = rightLabel.measuredWidth
                    // right holds leftLabel's width and left holds rightLabel's. labelWidthAverage
                    // is the larger of the two, not their mean.
                    val labelWidthAverage = right.coerceAtLeast(left)
                    // The fit case needs the pair's sum within labelWidthMax and the row no wider
                    // than the screen. For example, with 498 px, widths of 200 and 150 sum to 350,
                    // so leftLabel is set to 200 and neither label is ellipsized.
                    if(right + left <= labelWidthMax && labelWidth <= screenWidth){
                        leftLabel.width = labelWidthAverage
                    } else {
                        // In the overflow case, the pair shares the capped sum equally and both
                        // labels ellipsize at the end. For example, 300 + 280 = 580, which is
                        // capped to 498 and halved to 249 px each.
                        val labelWidthAverage = (right + left).coerceAtMost(labelWidthMax) / 2
                        leftLabel.width = labelWidthAverage
                        rightLabel.width = labelWidthAverage
                        leftLabel.ellipsize = TextUtils.TruncateAt.END
                        rightLabel.ellipsize = TextUtils.TruncateAt.END
                    }

                    // The secondary pair follows the same fit-or-overflow rule against the same
                    // half-width limit. In the fit case, leftSecondary takes the larger width.
                    val labelWidthMaxSecondary =  (AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(32, activity)) / 2
                    val rightSecondaryMeasuredWidth = rightSecondary.measuredWidth
                    val leftSecondaryMeasuredWidth = leftSecondary.measuredWidth
                    val secondaryAverage = rightSecondaryMeasuredWidth.coerceAtLeast(leftSecondaryMeasuredWidth)
                    if( leftSecondaryMeasuredWidth + rightSecondaryMeasuredWidth <= labelWidthMaxSecondary && labelWidth <= screenWidth){
                        leftSecondary.width = secondaryAverage
                    } else {
                        val secondaryAverage = (leftSecondaryMeasuredWidth + rightSecondaryMeasuredWidth).coerceAtMost(labelWidthMaxSecondary) / 2
                        leftSecondary.width = secondaryAverage
                        rightSecondary.width = secondaryAverage
                        leftSecondary.ellipsize = TextUtils.TruncateAt.END
                        rightSecondary.ellipsize = TextUtils.TruncateAt.END
                    }

                    // Set only after both pairs are sized, so a partial pass is redone on the next
                    // bind.
                    isMeasured = true
                }

                val activity = adapter.activity

                // GroupFeedMode highlights the left label; any other mode highlights the right
                // one. The label that is not highlighted has its background removed and its
                // elevation set to 0, so a recycled row shows only one highlight.
                if(adapter.mode is GroupFeedMode){
                    leftLabel.background = ContextCompat.getDrawable(activity, R.drawable.bg_rounded_24)
                    leftLabel.setTextColor(ContextCompat.getColor(activity, R.color.nudge_text_primary))
                    rightLabel.background = null
                    rightLabel.setTextColor(ContextCompat.getColor(activity, R.color.colorOnSecondary))
                    leftLabel.elevation = AppUtils.convertToPixels(activity, activity.resources.getDimension(
                        R.dimen.nudge_widget_elevation))
                    rightLabel.elevation = 0f
                } else {
                    rightLabel.background = ContextCompat.getDrawable(activity, R.drawable.bg_rounded_24)
                    rightLabel.setTextColor(ContextCompat.getColor(activity, R.color.nudge_text_primary))
                    leftLabel.background = null
                    leftLabel.setTextColor(ContextCompat.getColor(activity, R.color.colorOnSecondary))
                    rightLabel.elevation = AppUtils.convertToPixels(activity, activity.resources.getDimension(
                        R.dimen.nudge_widget_elevation))
                    leftLabel.elevation = 0f
                }


                // secondaries
                if(adapter.readingMode is ActivityCallback2){
                    // The rounded drawable is tinted with neo_primary_action before use. If
                    // getDrawable returns null, the left secondary keeps its previous background.
                    // ActivityCallback2 highlights the left secondary, and any other reading mode
                    // highlights the right one.
                    val leftSecondaryDrawable = ContextCompat.getDrawable(activity, R.drawable.bg_rounded_24)?.apply {
                        AppUtils.setDrawableTint(this, ContextCompat.getColor(activity, R.color.neo_primary_action))
                    }
                    leftSecondaryDrawable?.let {
                        leftSecondary.background = it
                    }
                    leftSecondary.setTextColor(ContextCompat.getColor(activity, R.color.nudge_text_onprimary))
                    rightSecondary.background = null
                    rightSecondary.setTextColor(ContextCompat.getColor(activity, R.color.colorOnSecondary))
                    leftSecondary.elevation = AppUtils.convertToPixels(activity, activity.resources.getDimension(
                        R.dimen.nudge_widget_elevation))
                    rightSecondary.elevation = 0f
                } else {
                    // This mirrors the branch above with the sides swapped: the right secondary
                    // gets the tinted background and elevation, and the left one is cleared.
                    val rightSecondaryDrawable = ContextCompat.getDrawable(activity, R.drawable.bg_rounded_24)?.apply {
                        AppUtils.setDrawableTint(this, ContextCompat.getColor(activity, R.color.neo_primary_action))
                    }
                    rightSecondaryDrawable?.let {
                        rightSecondary.background = it
                    }
                    rightSecondary.setTextColor(ContextCompat.getColor(activity, R.color.nudge_text_onprimary))
                    leftSecondary.background = null
                    leftSecondary.setTextColor(ContextCompat.getColor(activity, R.color.colorOnSecondary))
                    rightSecondary.elevation = AppUtils.convertToPixels(activity, activity.resources.getDimension(
                        R.dimen.nudge_widget_elevation))
                    leftSecondary.elevation = 0f
                }

            } catch (e: Exception){
                e.printStackTrace()
                AppLogger.logError("InfoActivitiesAdapter : LabelHolder : setDataonView : error " + e.message)
            }
        } catch (e: Exception){
            e.printStackTrace()
            AppLogger.logError("InfoActivitiesAdapter : LabelHolder : setDataonView : error " + e.message)
        }
    }
}
