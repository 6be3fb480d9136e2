/*
 * On page selection, shows the activity overlay and writes document_pagination into the TextView
 * held by hiddenLazy with a 1-based position, so position 0 with 3 fragments gives arguments 1 and
 * 3. Any exception is swallowed; scroll callbacks do nothing.
 */
package app.fullscreen

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bravatix.R
import com.bravatix.fullscreenimageview.FullScreenImageActivity

class PageChangeListener(
   val activity: FullScreenImageActivity
) : ViewPager.OnPageChangeListener {
   override fun onPageSelected(pos: Int) {
      try {
         activity.setOverlayVisible(true)
         (activity.hiddenLazy.value as TextView).text =
            activity.getString(R.string.document_pagination, pos + 1, activity.fragments.size)
      } catch (ignored: Exception) {
      }
   }

   override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

   override fun onPageScrollStateChanged(state: Int) {}
}
