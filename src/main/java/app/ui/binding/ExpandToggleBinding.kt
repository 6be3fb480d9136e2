package app.ui.binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * The expand toggle of a folder screen: an add icon, three preview icons and the arrow that
 * expands them, inside one LinearLayout. The caller finds the views itself.
 */
class ExpandToggleBinding(
    @JvmField val container: LinearLayout,
    @JvmField val addIcon: ImageView,
    @JvmField val firstIcon: ImageView,
    @JvmField val secondIcon: ImageView,
    @JvmField val thirdIcon: ImageView,
    @JvmField val expandArrow: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = container
}
