/*
 * Keeps a preview strip in step with a pager. When a page is selected, it scrolls the host's
 * preview recycler view toward that position, moves the highlight in the preview adapter and
 * publishes the page to the shared view model. It reads the visible range through a
 * LinearLayoutManager cast, so the strip must use that layout manager or the cast fails. The
 * scroll and scroll-state callbacks do nothing.
 */
package app.video

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

class PreviewPageListener(private val host: VideoFullFragment) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        Log.d(host.logTag, "onPageSelected: $position")
        val layoutManager = host.videoPreviewRecyclerview.getLayoutManager() as LinearLayoutManager
        val firstVisible: Int = layoutManager.findFirstVisibleItemPosition()
        val lastVisible: Int = layoutManager.findLastVisibleItemPosition()
        // Integer midpoint of the visible range; for example, rows 10..20 give 15. Only a
        // selection exactly on it skips scrolling.
        val middle = (firstVisible + lastVisible) / 2

        // The scroll target overshoots by 3 rows toward the nearer edge. With rows 10..20 visible,
        // page 11 scrolls to 8 and page 19 to 22. Near the start, a negative target falls back to
        // position.
        if (position != middle) {
            val threshold = 3
            val scrollPos: Int = if (position < firstVisible + threshold) {
                val target = position - threshold
                if (target >= 0) target else position
            } else if (position > lastVisible - threshold) {
                position + threshold
            } else {
                position
            }

            // Any exception from scrolling is logged, and the selection update below still runs.
            try {
                Log.d(host.logTag, "onPageSelected: Scrolling to position: $scrollPos")
                host.videoPreviewRecyclerview
                    .scrollToPosition(scrollPos)
            } catch (e: java.lang.Exception) {
                Log.e(host.logTag, "onPageSelected: Exception: $e")
            }
        }
        val adapter = host.videoPreviewAdapter
        // The old and new rows are refreshed with payloads false and true respectively; when the
        // page equals the old selection, the same row gets both calls.
        val oldPos: Int = adapter.selectedPosition
        adapter.selectedPosition = position
        adapter.notifyItemChanged(oldPos, false)
        adapter.notifyItemChanged(adapter.selectedPosition, true)

        // Published after the adapter update, and then the host refreshes its selection UI.
        host.mainViewModel.currentPage.value = position
        host.updateSelectionUi()

    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}
