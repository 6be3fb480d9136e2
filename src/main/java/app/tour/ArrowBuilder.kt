/*
 * Holds shape, color, pixel size and position settings for an ArrowView, and can take them over
 * from a ShareHolder's arrow builder.
 */
package app.tour

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import shared.ShareHolder

class ArrowBuilder(val context: Context) {

    var shape = TRIANGLE
    var color = Color.WHITE
    /**
     * 12 dp converted to pixels and rounded; at density 2.0 this gives 24.
     */
    var width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics))
    var height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics))
    var position = 1

    companion object {
        const val CIRCLE = 2
        const val TRIANGLE = 3
    }

    /**
     * Copies nothing when the holder has no arrow builder; otherwise the cast throws unless it is
     * an ArrowBuilder.
     */
    fun copyFrom(view: ShareHolder) {
        val ref = view.arrowBuilder
        ref?.let {
            color = (it as ArrowBuilder).color
            height = it.height
            width = it.width
            position = it.position
            shape = it.shape
        }
    }
}
