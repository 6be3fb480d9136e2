package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.debug.listeners.DebugButtonClickListener
import com.bravatix.R

/**
 * Pages through the onboarding adapter; offset is the gap between pages in pixels. "Get started"
 * posts the get_started_clicked event that the onboarding activity listens for.
 */
class OnboardingPageFragment : Fragment() {

    var adapter: OnboardingPagerAdapter? = null
    var offset = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.onboarding_page_fragment, container, false)
        val pager = view.findViewById<ViewPager>(R.id.onboarding_pager)
        pager.pageMargin = offset
        pager.adapter = adapter
        view.findViewById<View>(R.id.onboarding_get_started).setOnClickListener(DebugButtonClickListener(16))
        return view
    }
}
