/*
 * Renders a Button whose text and colors come from a ButtonBuilder, read once at construction. It
 * draws a rounded rectangle in the builder's background color beneath the button's own drawing.
 */
package app.tour

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue
import android.widget.Button

class ButtonView(context: Context, val builder: ButtonBuilder) : Button(context), Cloneable {
    private val paint = Paint()

    init {
        setWillNotDraw(false)
        paint.color = builder.backgroundColor
        text = builder.text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize)
        // When the text and background colors match, white on white becomes black text and black
        // on black becomes white text. Any other equal pair, such as red on red, keeps the
        // builder's text color.
        if (builder.backgroundColor == builder.textColor && builder.textColor == Color.WHITE) {
            setTextColor(Color.BLACK)
        } else if (builder.backgroundColor == builder.textColor && builder.textColor == Color.BLACK) {
            setTextColor(Color.WHITE)
        } else {
            setTextColor(builder.textColor)
        }

    }

    public override fun clone(): Any {
        return super.clone()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        // Draw the rounded rectangle background
        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // The corner radius is taken in dp and converted to pixels on every draw; 8 dp at density
        // 3.0 gives a 24 px radius.
        canvas.drawRoundRect(rectF, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, builder.cornerRadius, context.resources.displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, builder.cornerRadius, context.resources.displayMetrics), paint)

        // Call super.onDraw() to handle text rendering
        super.onDraw(canvas)
    }
}
