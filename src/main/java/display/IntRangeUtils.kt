package display

import android.content.Context
import android.util.TypedValue

/**
 * Converts density-independent pixels to pixels for the coach mark builders.
 */
object IntRangeUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)
}
