package app.contactdetails

import com.bravatix.utils.AppLogger
import androidx.viewpager2.widget.ViewPager2
import ui.DialogUtils
import com.bravatix.adapters.homescreenv2.adapters.CardPagerAdapter2
import com.bravatix.cardfragments.basecard.BaseCardFragment
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppUtils

class PageChangeListener(
    private val view: NextGenContactDetailsView
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageScrollStateChanged(state: Int) {
        val b = view

        val currentItem = b.viewPager.currentItem;
        // Tour changes are applied only once scrolling has settled.
        if (state == ViewPager2.SCROLL_STATE_IDLE && currentItem != b.viewPager.adapter?.itemCount) {
            this.view.tourBuilder?.applyBuilderChanges()
        }
    }

    override fun onPageSelected(position: Int) {
        val b = view
        // scrollPosition marks an expected jump. The first selection that matches it is consumed,
        // and card bookkeeping and the menu update are skipped for it.
        if (b.scrollPosition != null && position == b.scrollPosition) {
            b.scrollPosition = null
            return
        }

        DialogUtils.hideKeyboard(b)

        try {
            val adapter = b.viewPager.adapter as CardPagerAdapter2
            if (!AppUtils.isListEmpty(adapter.fragmentList)) {
                val fragment = adapter.fragmentList?.get(position);
                if (fragment is BaseCardFragment) {
                    // Both checks compare against the previous card, because b.card is only
                    // reassigned after them. onCardChanged never fires for the first card
                    // selected.
                    if (b.card == null || b.card != fragment.card) {
                        b.setCurrentCard(fragment.card);
                        b.isVisibleToUser = true;
                    }
                    if (b.card != null && b.card != fragment.card) {
                        b.onCardChanged()
                    }
                    b.card = fragment.card;
                    // The view time restarts on every selection of a card page.
                    b.lastViewTime = System.currentTimeMillis();
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.error("nextGenContactDetailsView : logCardAnalytics : Exception while logging analytics : Error : " + e.message)
        }
        // The menu is refreshed even if the card handling above threw.
        b.updateOptionsMenu(false)
    }
}
