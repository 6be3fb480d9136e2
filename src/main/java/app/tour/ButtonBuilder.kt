/*
 * Holds the label, text size, colors, corner radius, margin, padding and click callback for a
 * ButtonView, and can copy styling from a ShareHolder's button builder.
 */
package app.tour

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import app.cards2.TaggedCallback
import shared.ShareHolder

class ButtonBuilder(val context: Context) : Cloneable {

    var text = "Skip"
    var textSize = 16f
    var textColor = Color.BLACK
    var backgroundColor = Color.WHITE
    var cornerRadius = 8f
    val margin = Rect()
    val padding = Rect()
    var clickListener: TaggedCallback? = null

    fun copyFrom(view: ShareHolder) {
        // The cast throws unless the holder's value is a ButtonBuilder, and it runs before any
        // field changes; the label text is not copied.
        val ref = view.buttonBuilder as ButtonBuilder
        textColor = ref.textColor
        backgroundColor = ref.backgroundColor
        textSize = ref.textSize
        cornerRadius = ref.cornerRadius

        // An existing callback is kept when the source has none.
        ref.clickListener?.let {
            clickListener = it
        }
        margin.set(ref.margin)
        padding.set(ref.padding)
    }

    public override fun clone(): Any {
        return super.clone() as ButtonBuilder
    }
}
