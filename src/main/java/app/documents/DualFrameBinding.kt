package app.documents

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding

/**
 * The two frames of the folder screen (FolderFragment finds the views itself): the selection's
 * Move (secondary) and Delete (tertiary) buttons.
 */
class DualFrameBinding(
    private val root: LinearLayout,
    @JvmField val secondary: FrameLayout,
    @JvmField val tertiary: FrameLayout,
    @JvmField val kind: Int
) : ViewBinding {
    override fun getRoot(): LinearLayout = root
}
