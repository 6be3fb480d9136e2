package app.tour

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity
import android.widget.LinearLayout

class ContainerLayout(context: Context, val builder: ContainerBuilder) : LinearLayout(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // Initialize layout settings
        orientation = VERTICAL
        setWillNotDraw(false) // Necessary for custom drawing
        // The background is always white. The builder has no colour for it.
        paint.color = Color.WHITE
        gravity = Gravity.CENTER_VERTICAL
        // Any failing addView ends the loop, for example a child that already has a parent. Later
        // children are then not added either.
        try {
            builder.children?.forEach {
                addView(it)
            }
        } catch (e: Exception) {
            // Children that cannot be added are left out
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Draw the rounded rectangle background
        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rectF, builder.cornerRadius, builder.cornerRadius, paint)

        // Call super.onDraw() to draw the children
        super.onDraw(canvas)
    }
}
