/*
 * Keeps the thumbnail strip in step with the full-image pager: on each page selection it scrolls
 * the fragment's preview RecyclerView toward that page, moves the preview adapter's selection, and
 * informs the view model and selection state.
 */
package app.enums

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

class PreviewPageChangeListener(
    val fragment: FullImageFragment2
) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}
    override fun onPageSelected(position: Int) {
        Log.d(fragment.logTag, "onPageSelected: $position")

        // Scroll the thumbnail strip so the selected page stays roughly centred
        fragment.imgPreviewRecyclerview.let { recycler ->
            val layoutManager = recycler.layoutManager as LinearLayoutManager
            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            val lastVisible = layoutManager.findLastVisibleItemPosition()

            // Example: with items 10 to 16 visible the midpoint is 13; selecting 11 is within 3 of
            // the first visible item, so the strip scrolls to 8, and selecting 15 scrolls to 18,
            // bringing neighbours into view.
            if (position != ((firstVisible+lastVisible)/2)){
                val buffer = 3
                var targetPos = position
                if (position < firstVisible + buffer) {
                targetPos = position - buffer
                // Near the start, e.g. position 1 gives -2, so the page itself is used.
                if (targetPos < 0 ){ targetPos = position }
            } else if (position > lastVisible - buffer) {
                targetPos = position + buffer
                }
                try {
                    Log.d(fragment.logTag, "onPageSelected: Scrolling to position: $targetPos")
                    recycler.scrollToPosition(targetPos)
                } catch (e: Exception) {
                    Log.e(fragment.logTag, "onPageSelected: Exception: $e")
                }
            }

        }

        val previousPos = fragment.imagePreviewAdapter.selectedPosition
        fragment.imagePreviewAdapter.selectedPosition = position
        // The old and new rows are both redrawn, with payload false for the deselected one and
        // true for the selected one.
        fragment.imagePreviewAdapter.notifyItemChanged(previousPos, false)
        fragment.imagePreviewAdapter.notifyItemChanged(fragment.imagePreviewAdapter.selectedPosition, true)
        fragment.mainViewModel.loadedCount.i(position)
        fragment.updateSelectionState()
    }

    override fun onPageScrollStateChanged(p0: Int) {}
}
