/*
 * Shows a coach mark's message as a TextView configured once from a CoachMarkTextBuilder. A
 * rounded background rectangle is drawn beneath the text, along with an optional compound
 * drawable.
 */
package app.tour

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

class CoachMarkTextView(context: Context, val builder: CoachMarkTextBuilder) : TextView(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // Initialize TextView settings
        setWillNotDraw(false) // Necessary for custom drawing
        // builder.textSize is applied in dp units here.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, builder.textSize)
        setTextColor(builder.textColor)
        setText(builder.text)
        paint.setColor(builder.backgroundColor)
        gravity = Gravity.CENTER_VERTICAL
        // The relative setter puts START and END on the left or right according to layout
        // direction, and sizes come from the drawable's intrinsic bounds.
        builder.drawable?.let {
            when (builder.drawablePosition) {
                CoachMarkTextBuilder.DRAWABLE_START -> setCompoundDrawablesRelativeWithIntrinsicBounds(it, null, null, null)
                CoachMarkTextBuilder.DRAWABLE_END -> setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, it, null)
                CoachMarkTextBuilder.DRAWABLE_TOP -> setCompoundDrawablesRelativeWithIntrinsicBounds(null, it, null, null)
                CoachMarkTextBuilder.DRAWABLE_BOTTOM -> setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, it)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Draw the rounded rectangle background
        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // builder.cornerRadius reaches the canvas unconverted, as pixels. Drawing the background
        // before super.onDraw keeps the text and drawable on top.
        canvas.drawRoundRect(rectF, builder.cornerRadius, builder.cornerRadius, paint)

        // Call super.onDraw() to handle text and drawable rendering
        super.onDraw(canvas)
    }
}
