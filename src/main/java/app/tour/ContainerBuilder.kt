/*
 * Holds the corner radius, margin, padding and optional child views that ContainerLayout adds in
 * order; padding defaults to 4 per side via IntRangeUtils.dpToPx.
 */
package app.tour

import android.content.Context
import android.graphics.Rect
import android.view.View
import display.IntRangeUtils

class ContainerBuilder(val context: Context) {

    var cornerRadius = 8f
    val gravity = 5
    val margin = Rect()
    val padding = Rect(
        Math.round(IntRangeUtils.dpToPx(context, 4)),
        Math.round(IntRangeUtils.dpToPx(context, 4)),
        Math.round(IntRangeUtils.dpToPx(context, 4)),
        Math.round(IntRangeUtils.dpToPx(context, 4))
    )
    var children: List<View>? = null
}
