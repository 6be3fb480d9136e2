/*
 * Reacts to page changes in the contact details ViewPager2. On selection it hides the keyboard and
 * looks up the card fragment at that position in the CardPagerAdapter2. It makes that card
 * current, records when it came into view and refreshes the options menu. A selection matching a
 * pending scrollPosition is consumed without any of this. When scrolling settles, pending tour
 * builder changes are applied.
 */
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

        val currentItem = view.viewPager.currentItem;
        // ViewPager2 keeps currentItem below itemCount when the adapter has items, so this test
        // fails only when the adapter reports zero items.
        if (state == ViewPager2.SCROLL_STATE_IDLE && currentItem != view.viewPager.adapter?.itemCount) {
            this.view.tourBuilder?.applyBuilderChanges()
        }
    }

    override fun onPageSelected(position: Int) {
        if (view.scrollPosition != null && position == view.scrollPosition) {
            // Clearing it means only the first matching selection is ignored.
            view.scrollPosition = null
            return
        }

        DialogUtils.hideKeyboard(view)

        try {
            val adapter = view.viewPager.adapter as CardPagerAdapter2
            if (!AppUtils.isListEmpty(adapter.fragmentList)) {
                val fragment = adapter.fragmentList?.get(position);
                if (fragment is BaseCardFragment) {
                    // Both checks compare against the previous card, because view.card is only
                    // reassigned after them. onCardChanged never fires for the first card
                    // selected.
                    if (view.card == null || view.card != fragment.card) {
                        view.setCurrentCard(fragment.card);
                        view.isVisibleToUser = true;
                    }
                    if (view.card != null && view.card != fragment.card) {
                        view.onCardChanged()
                    }
                    view.card = fragment.card;
                    view.lastViewTime = System.currentTimeMillis();
                }
            }
        } catch (e: Exception) {
            // A failed cast or out-of-range index is only logged, and the options menu is still
            // refreshed below.
            e.printStackTrace()
            AppLogger.error("nextGenContactDetailsView : logCardAnalytics : Exception while logging analytics : Error : " + e.message)
        }
        view.updateOptionsMenu(false)
    }
}
