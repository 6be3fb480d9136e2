/*
 * Draws a filled arrow marker, either a circle or a triangle, inside its own bounds according to
 * an ArrowBuilder. The paint color is read from the builder once at construction, but shape and
 * position are read on every draw. Later shape or position changes show on the next redraw, while
 * color changes do not.
 */
package app.tour

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View

/**
 * builder.width and builder.height are not read here; all coordinates come from the view's own
 * laid-out width and height.
 */
class ArrowView(context: Context, val builder: ArrowBuilder) : View(context) {

    private val paint = Paint()
    private val path = Path()

    init {
        setWillNotDraw(false) // Necessary for custom drawing
        paint.color = builder.color
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL_AND_STROKE
        path.fillType = Path.FillType.EVEN_ODD
    }

    override fun onDraw(canvas: Canvas) {
        // Draw the arrow as a circle or a triangle, placed by the builder's position
        when (builder.shape) {
            // Each circle is centred on an edge, so only half falls inside the bounds. With a 24
            // by 24 view, position 1 centres a radius-12 circle at (12, 24), leaving the upper
            // half visible. Positions 2, 3 and 4 use the top, right and left edges in the same
            // way.
            ArrowBuilder.CIRCLE -> {
                // A position other than 1 to 4, like a shape other than CIRCLE or TRIANGLE, draws
                // nothing.
                when (builder.position) {
                    1 -> {
                        canvas.drawCircle((width / 2).toFloat(), height.toFloat(), (width / 2).toFloat(), paint)
                    }
                    2 -> {
                        canvas.drawCircle((width / 2).toFloat(), 0f, (width / 2).toFloat(), paint)
                    }
                    3 -> {
                        canvas.drawCircle(width.toFloat(), (height / 2).toFloat(), (height / 2).toFloat(), paint)
                    }
                    4 -> {
                        canvas.drawCircle(0f, (height / 2).toFloat(), (height / 2).toFloat(), paint)
                    }
                }
            }
            ArrowBuilder.TRIANGLE -> {
                // Start from an empty path so repeated draws do not stack triangles
                path.reset()
                when (builder.position) {
                    1 -> {
                        // Position 1 points up, with its apex at the top centre and its base along
                        // the bottom edge; 2 points down, 3 right and 4 left, each with its base
                        // on the opposite edge.
                        path.moveTo((width / 2).toFloat(), 0f)
                        path.lineTo((width / 2).toFloat(), 0f)
                        path.lineTo(width.toFloat(), height.toFloat())
                        path.lineTo(0f, height.toFloat())
                        path.close()
                        canvas.drawPath(path, paint)
                    }
                    2 -> {
                        path.moveTo(width.toFloat(), 0f)
                        path.lineTo(width.toFloat(), 0f)
                        path.lineTo((width / 2).toFloat(), height.toFloat())
                        path.lineTo(0f, 0f)
                        path.close()
                        canvas.drawPath(path, paint)
                    }
                    3 -> {
                        path.moveTo(width.toFloat(), (height / 2).toFloat())
                        path.lineTo(width.toFloat(), (height / 2).toFloat())
                        path.lineTo(0f, height.toFloat())
                        path.lineTo(0f, 0f)
                        path.close()
                        canvas.drawPath(path, paint)
                    }
                    4 -> {
                        path.moveTo(0f, (height / 2).toFloat())
                        path.lineTo(0f, (height / 2).toFloat())
                        path.lineTo(width.toFloat(), height.toFloat())
                        path.lineTo(width.toFloat(), 0f)
                        path.close()
                        canvas.drawPath(path, paint)
                    }
                }
            }
        }

        // Call super to ensure the view is drawn correctly
        super.onDraw(canvas)
    }
}
