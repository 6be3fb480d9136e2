/*
 * Binds the feed's grouping switch: two label pairs, left/right and primary/secondary, whose
 * combined choice picks one of four feed modes. The constructor sizes the labels once from their
 * natural text widths and gives each a ModeClickListener keyed 0 to 3. bindMode raises one label
 * per pair and stores the mode in every label's tag, which the listeners read, so clicks before
 * the first bindMode find no tag and are only logged. Left marks unread or location, right all or
 * contact-badge; primary marks unread or all, secondary location or contact-badge.
 */
package app.feed

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.utils.AppUtils
import kotlin.math.min
import timber.log.Timber

class GroupLabelViewHolder(adapter: FeedAdapter2, itemView:View) : RecyclerView.ViewHolder(itemView) {
    val leftLabel:TextView
    val rightLabel:TextView
    val primaryLabel:TextView
    val secondaryLabel:TextView
    val primaryDivider:View
    val secondaryDivider:View
    val badgeView:View
    val adapter:FeedAdapter2

    init {
        leftLabel = itemView.findViewById(R.id.audit_outline)
        rightLabel = itemView.findViewById(R.id.trusted_outline)
        primaryLabel = itemView.findViewById(R.id.solid_main)
        secondaryLabel = itemView.findViewById(R.id.solid_divider)
        primaryDivider = itemView.findViewById(R.id.view_consent_divider)
        secondaryDivider = itemView.findViewById(R.id.view_home_divider)
        this.adapter = adapter
        badgeView = itemView.findViewById(R.id.ll_notif_wrapper)
        try {
            // Ellipsizing is cleared first so the measurements below give each label's full text
            // width, not a truncated one.
            primaryLabel.ellipsize = null
            secondaryLabel.ellipsize = null
            leftLabel.ellipsize = null
            rightLabel.ellipsize = null

            // measure(0,0) passes an unspecified spec of size 0, so each view reports its natural
            // size with no width limit.
            primaryLabel.measure(0,0)
            secondaryLabel.measure(0,0)
            leftLabel.measure(0,0)
            rightLabel.measure(0,0)
            primaryDivider.measure(0,0)
            secondaryDivider.measure(0,0)
            badgeView.measure(0,0)

            val badge = badgeView.measuredWidth
            val feedWidth = AppUtils.getScreenWidth(adapter.activity)
            // Half of the screen width less 32dp; on a 1080px screen where dpToPx gives 96px, this
            // is (1080 - 96) / 2 = 492px.
            val vertHalf = (AppUtils.getScreenWidth(adapter.activity)- AppUtils.dpToPx(32, adapter.activity))/2

            val rightWidth = rightLabel.measuredWidth
            val leftWidth = leftLabel.measuredWidth
            val max = maxOf(rightWidth, leftWidth)
            // If both texts together exceed that half, or the badge is wider than the screen, each
            // label gets half the smaller of the two and end ellipsis: widths 300 and 250 against
            // 492 give 492 / 2 = 246px each. Otherwise only the left label is set, to the wider
            // natural width, and the right label's width is left untouched.
            if ((rightWidth+leftWidth>vertHalf) || (badge> feedWidth)){
                //Scale to equal
                leftLabel.width = min(rightWidth+leftWidth, vertHalf)/2
                rightLabel.width = min(rightWidth+leftWidth, vertHalf)/2
                leftLabel.ellipsize = TextUtils.TruncateAt.END
                rightLabel.ellipsize = TextUtils.TruncateAt.END
            }else{
                leftLabel.width = max
            }

            // Same limit and rule as above for the primary/secondary pair; in the fitting case
            // only the primary label is set.
            val horizontalHalf = (AppUtils.getScreenWidth(adapter.activity)- AppUtils.dpToPx(32, adapter.activity))/2

            val secondaryWidth = secondaryLabel.measuredWidth
            val primaryWidth = primaryLabel.measuredWidth
            val maxHorizontal = maxOf(secondaryWidth, primaryWidth)
            if (secondaryWidth+primaryWidth>horizontalHalf || (badge> feedWidth)){
                //Scale to equal
                primaryLabel.width = min(primaryWidth+secondaryWidth, horizontalHalf)/2
                secondaryLabel.width = min(primaryWidth+secondaryWidth, horizontalHalf)/2
                primaryLabel.ellipsize = TextUtils.TruncateAt.END
                secondaryLabel.ellipsize = TextUtils.TruncateAt.END
            }else{
                primaryLabel.width = maxHorizontal
            }

        }catch (e:Exception){
            // Any failure in sizing is logged and swallowed; the click listeners below are
            // attached either way.
            Timber.e("Error while updating label ui, error: ${e.message}")
        }

        // Codes 0 to 3 tell ModeClickListener which label's tag to read and which toggle to apply.
        leftLabel.setOnClickListener(
            ModeClickListener(
                this,
                adapter,
                0
            )
        )
        rightLabel.setOnClickListener(
            ModeClickListener(
                this,
                adapter,
                1
            )
        )
        primaryLabel.setOnClickListener(
            ModeClickListener(
                this,
                adapter,
                2
            )
        )
        secondaryLabel.setOnClickListener(
            ModeClickListener(
                this,
                adapter,
                3
            )
        )

    }
    fun bindMode(mode:FeedMode){

        // Each mode applies one style per pair, so one label in each pair is raised and the other
        // flat.
        when(mode){
            is UnreadFeedType -> {
                styleThirdPair()
                styleFirstPair()
            }
            is ModeByLocation -> {
                styleThirdPair()
                styleFourthPair()
            }
            is AllFeedType -> {
                styleSecondPair()
                styleFirstPair()
            }
            is ContactBadgeFilter -> {
                styleSecondPair()
                styleFourthPair()
            }
        }
        // Every label gets the same mode so whichever is clicked sees the current state.
        leftLabel.tag = mode
        rightLabel.tag = mode
        primaryLabel.tag = mode
        secondaryLabel.tag = mode
    }

    /**
     * Marks primary as chosen: solid background, white text and elevation, while secondary goes
     * hollow and flat. A null solid drawable leaves primary's old background; the hollow one is
     * set even if null.
     */
    fun styleFirstPair(){

        val primaryBackground = ContextCompat.getDrawable(
            adapter.activity,
            R.drawable.rounded_solid_feed_narrow
        )
        if (primaryBackground!=null){
            primaryLabel.background = primaryBackground
        }
        primaryLabel.setTextColor(
            ContextCompat.getColor(
            adapter.activity, R.color.text_white
        ))
        val secondary  =ContextCompat.getDrawable(
            adapter.activity,
            R.drawable.rounded_hollow_feed_narrow
        )
        secondaryLabel.background = secondary
        secondaryLabel.setTextColor(
            ContextCompat.getColor(
            adapter.activity, R.color.text_blue_social
        ))
        primaryLabel.elevation = AppUtils.convertDimension(adapter.activity,
            adapter.activity.resources.getDimension(R.dimen.medium))
        secondaryLabel.elevation = 0F
    }

    /**
     * Raises the right label with the pink hollow style; the left label goes flat and blue.
     */
    fun styleSecondPair(){

        rightLabel.background = ContextCompat.getDrawable(
            adapter.activity,
            R.drawable.rounded_hollow_feed_audit
        )
        rightLabel.setTextColor(ContextCompat.getColor(
            adapter.activity,
            R.color.text_pink
        ))
        leftLabel.background = ContextCompat.getDrawable(
            adapter.activity,
            R.drawable.rounded_hollow_feed_narrow
        )
        leftLabel.setTextColor(ContextCompat.getColor(
            adapter.activity,
            R.color.text_blue_social
        ))
        rightLabel.elevation = AppUtils.convertDimension(adapter.activity,
            adapter.activity.resources.getDimension(R.dimen.medium))
        leftLabel.elevation = 0F
    }
    /**
     * Mirror of styleSecondPair: the left label is raised in pink, the right one flat and blue.
     */
    fun styleThirdPair(){

        leftLabel.background = ContextCompat.getDrawable(
            adapter.activity,
            R.drawable.rounded_hollow_feed_audit
        )
        leftLabel.setTextColor(ContextCompat.getColor(
            adapter.activity,
            R.color.text_pink
        ))
        rightLabel.background = ContextCompat.getDrawable(
            adapter.activity,
            R.drawable.rounded_hollow_feed_narrow
        )
        rightLabel.setTextColor(ContextCompat.getColor(
            adapter.activity,
            R.color.text_blue_social
        ))
        leftLabel.elevation = AppUtils.convertDimension(adapter.activity,
            adapter.activity.resources.getDimension(R.dimen.medium))
        rightLabel.elevation = 0F
    }
    /**
     * Mirror of styleFirstPair, raising secondary instead of primary; secondary keeps its old
     * background if the solid drawable is null.
     */
    fun styleFourthPair(){

        val secondaryBackground = ContextCompat.getDrawable(
            adapter.activity,
            R.drawable.rounded_solid_feed_narrow
        )
        if (secondaryBackground!=null){
            secondaryLabel.background = secondaryBackground
        }
        secondaryLabel.setTextColor(ContextCompat.getColor(
            adapter.activity,
            R.color.text_white
        ))
        primaryLabel.background = ContextCompat.getDrawable(
            adapter.activity,
            R.drawable.rounded_hollow_feed_narrow
        )
        primaryLabel.setTextColor(ContextCompat.getColor(
            adapter.activity,
            R.color.text_blue_social
        ))
        secondaryLabel.elevation = AppUtils.convertDimension(adapter.activity,
            adapter.activity.resources.getDimension(R.dimen.medium))
        primaryLabel.elevation = 0F
    }
}
