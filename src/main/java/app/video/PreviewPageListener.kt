package app.video

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

class PreviewPageListener(private val host: VideoFullFragment) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(i: Int, v: Float, i2: Int) {

    }

    override fun onPageSelected(i: Int) {
        Log.d(host.logTag, "onPageSelected: $i")
        val layoutManager = host.videoPreviewRecyclerview.getLayoutManager() as LinearLayoutManager
        val firstVisible: Int = layoutManager.findFirstVisibleItemPosition()
        val lastVisible: Int = layoutManager.findLastVisibleItemPosition()
        // Integer midpoint of the visible range; e.g. rows 4..11 give 7.
        val middle = (firstVisible + lastVisible) / 2

        // The scroll target overshoots by 3 rows toward the nearer edge. With rows 10..20 visible,
        // page 11 scrolls to 8 and page 19 to 22. Near the start, a negative target falls back to
        // i.
        if (i != middle) {
            val threshold = 3
            val scrollPos: Int = if (i < firstVisible + threshold) {
                val target = i - threshold
                if (target >= 0) target else i
            } else if (i > lastVisible - threshold) {
                i + threshold
            } else {
                i
            }

            try {
                Log.d(host.logTag, "onPageSelected: Scrolling to position: $scrollPos")
                host.videoPreviewRecyclerview
                    .scrollToPosition(scrollPos)
            } catch (e: java.lang.Exception) {
                Log.e(host.logTag, "onPageSelected: Exception: $e")
            }
        }
        val adapter = host.videoPreviewAdapter
        val oldPos: Int = adapter.selectedPosition
        adapter.selectedPosition = i
        // The old row gets payload false and the new row payload true.
        adapter.notifyItemChanged(oldPos, false)
        adapter.notifyItemChanged(adapter.selectedPosition, true)

        host.mainViewModel.currentPage.value = i
        host.updateSelectionUi()

    }

    override fun onPageScrollStateChanged(i: Int) {

    }
}
