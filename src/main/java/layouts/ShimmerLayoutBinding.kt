package layouts

import androidx.viewbinding.ViewBinding
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * Binding of a shimmer placeholder (the folder list's loading rows); kind names the layout it
 * came from, the root is the ShimmerFrameLayout itself.
 */
class ShimmerLayoutBinding(@JvmField val root: ShimmerFrameLayout, @JvmField val kind: Int) : ViewBinding {
    override fun getRoot(): ShimmerFrameLayout = root
}
