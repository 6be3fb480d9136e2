/*
 * Collects the settings for one coach mark: the anchor view, the sub-builders for text, arrow,
 * container and skip button, a listener, and overlay, position and spacing values. copyFrom takes
 * over only the shared styling, so per-mark parts stay as set.
 */
package app.tour

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import display.IntRangeUtils
import shared.ShareHolder

class CoachMarkBuilder(val context: Context) {

    var anchorView : View? = null
    var textBuilder : CoachMarkTextBuilder? = null
    var arrowBuilder : ArrowBuilder? = null
    var containerBuilder : ContainerBuilder? = null
    var negativeButton : ButtonBuilder? = null
    var listener : CoachMarkListener? = null
    var position = 2
    var overlayColor = Color.BLACK
    var overlayAlpha = 150
    var style = 1
    var dimAmount = 0f
    var cornerRadius = 8f
    var elevation = 1
    val margin = Rect()
    val anchorMargin = Rect(
        )
    val padding = Rect(
    )

    var maxWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT

    fun copyFrom(view: ShareHolder) {
        // The cast throws unless the holder's value is a CoachMarkBuilder. anchorView, the
        // sub-builders, anchorMargin and maxWidth are not copied.
        val ref = view.coachMarkBuilder as CoachMarkBuilder
        overlayAlpha = ref.overlayAlpha
        overlayColor = ref.overlayColor
        style = ref.style
        dimAmount = ref.dimAmount
        cornerRadius = ref.cornerRadius
        elevation = ref.elevation
        position = ref.position
        margin.set(ref.margin)
        padding.set(ref.padding)
        // The current listener is kept when the source has none.
        ref.listener?.let{
            listener = it
        }
    }

    /**
     * Each side goes through IntRangeUtils.dpToPx and is rounded to an Int, replacing any padding
     * copied earlier.
     */
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding.left = Math.round(IntRangeUtils.dpToPx(context, left))
        padding.top = Math.round(IntRangeUtils.dpToPx(context, top))
        padding.right = Math.round(IntRangeUtils.dpToPx(context, right))
        padding.bottom = Math.round(IntRangeUtils.dpToPx(context, bottom))
    }
}
