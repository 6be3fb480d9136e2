package app.documents

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding

/**
 * The two stacked frames of the folder screen (FolderFragment finds the views itself).
 */
class DualFrameBinding(
    private val root: LinearLayout,
    @JvmField val firstFrame: FrameLayout,
    @JvmField val secondFrame: FrameLayout,
    @JvmField val kind: Int
) : ViewBinding {
    override fun getRoot(): LinearLayout = root
}
