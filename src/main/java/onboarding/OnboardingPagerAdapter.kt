package onboarding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bravatix.R

/**
 * Shows one onboarding page per item: its image, title and description on its background.
 */
class OnboardingPagerAdapter(
    val context: Context,
    val items: List<NoticeDisplayData>
) : PagerAdapter() {

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        val page = LayoutInflater.from(context).inflate(R.layout.onboarding_page_item, container, false)
        page.findViewById<TextView>(R.id.onboarding_page_title).text = item.title
        page.findViewById<TextView>(R.id.onboarding_page_description).text = item.body
        if (item.icon != -1) {
            page.findViewById<ImageView>(R.id.onboarding_page_image).setImageResource(item.icon)
        }
        if (item.background != -1) {
            page.setBackgroundResource(item.background)
        }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
