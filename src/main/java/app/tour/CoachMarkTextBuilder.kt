/*
 * Holds the message text, styling, optional drawable and spacing for a CoachMarkTextView; copyFrom
 * takes over everything but the text from a ShareHolder's text builder.
 */
package app.tour

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import display.IntRangeUtils
import shared.ShareHolder

class CoachMarkTextBuilder(val context: Context) {

    var text = "Test"
    var textSize = 16f
    var textColor = Color.BLACK
    var backgroundColor = Color.WHITE
    var cornerRadius = 8f
    var gravity = 5
    var drawable: Drawable? = null
    /**
     * Holds one of the DRAWABLE_ constants below; CoachMarkTextView places no drawable for any
     * other value.
     */
    var drawablePosition: Int = DRAWABLE_END
    var visible: Boolean = false
    val margin = Rect()
    /**
     * Each side defaults to 4 passed through IntRangeUtils.dpToPx and rounded to an Int.
     */
    val padding = Rect(
            Math.round(IntRangeUtils.dpToPx(context, 4)),
            Math.round(IntRangeUtils.dpToPx(context, 4)),
            Math.round(IntRangeUtils.dpToPx(context, 4)),
            Math.round(IntRangeUtils.dpToPx(context, 4)))
    val layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT
    val layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    companion object {
        const val DRAWABLE_START = 2
        const val DRAWABLE_END = 3
        const val DRAWABLE_TOP = 4
        const val DRAWABLE_BOTTOM = 5
    }

    fun copyFrom(view: ShareHolder) {
        // The cast throws unless the holder's value is a CoachMarkTextBuilder. The drawable
        // reference is shared with the source, not duplicated.
        val ref = view.textBuilder as CoachMarkTextBuilder
        backgroundColor = ref.backgroundColor
        textColor = ref.textColor
        textSize = ref.textSize
        cornerRadius = ref.cornerRadius
        gravity = ref.gravity
        drawable = ref.drawable
        drawablePosition = ref.drawablePosition
        visible = ref.visible
        margin.set(ref.margin)
        padding.set(ref.padding)
    }
}
