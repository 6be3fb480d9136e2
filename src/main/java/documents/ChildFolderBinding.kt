package documents

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import layouts.ShimmerLayoutBinding

/**
 * The views of ChildFolderFragment's layout, as its onCreateView looks them up. The root is the
 * SwipeRefreshLayout, which is also the refresh layout.
 */
class ChildFolderBinding(
    private val root: SwipeRefreshLayout,
    @JvmField val closeSearchButton: LinearLayout,
    @JvmField val containerError: FrameLayout,
    @JvmField val progressbar: ProgressBar,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val searchView: EditText,
    @JvmField val shimmerContainer: ShimmerLayoutBinding,
    @JvmField val secondShimmer: ShimmerLayoutBinding,
    @JvmField val swipeRefreshLayout: SwipeRefreshLayout
) : ViewBinding {
    override fun getRoot(): SwipeRefreshLayout = root
}
