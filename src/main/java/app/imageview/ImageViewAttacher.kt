package app.imageview

import android.annotation.SuppressLint
import android.graphics.Matrix
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

/**
 * Pinch-zoom on an image: two fingers scale the picture (1x to 4x) around the point between them.
 */
class ImageViewAttacher @SuppressLint("ClickableViewAccessibility") constructor(val imageView: ImageView) :
    ScaleGestureDetector.SimpleOnScaleGestureListener() {
    private val matrix = Matrix()
    private var scale = 1f
    private val detector = ScaleGestureDetector(imageView.context, this)

    init {
        imageView.scaleType = ImageView.ScaleType.MATRIX
        imageView.setOnTouchListener { _, event: MotionEvent -> detector.onTouchEvent(event) }
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val newScale = (scale * detector.scaleFactor).coerceIn(1f, 4f)
        val factor = newScale / scale
        scale = newScale
        matrix.postScale(factor, factor, detector.focusX, detector.focusY)
        imageView.imageMatrix = matrix
        return true
    }
}
