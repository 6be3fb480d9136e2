package cutout

import android.os.Build
import android.view.View
import app.support.CommonUtils

/**
 * Added to the decor view on API 28 and 29: once the window is attached, keeps its display cutout
 * in CommonUtils.displayCutout, which getDisplayMetricsSafe subtracts from the screen size.
 */
class DisplayCutoutListener : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            CommonUtils.displayCutout = v.rootWindowInsets?.displayCutout
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
    }
}
