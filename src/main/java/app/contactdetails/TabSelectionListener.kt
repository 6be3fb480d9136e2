/*
 * Drives tab behaviour for the contact details view's TabLayout. Each callback first returns early
 * when the tab is at position 0 and the first cached item is an ActivityFeedCard, leaving that tab
 * untouched. Selecting a tab sets the tab text colours, hides every other tab, resets the tabs and
 * stops any playing audio. It also clears the tab's notification and marks its card as read.
 * Reselecting refreshes the card tab state, and unselecting hides the tab.
 */
package app.contactdetails

import androidx.core.content.ContextCompat
import app.attachment.AudioPlayer
import app.cards2.ActivityFeedCard
import logging.Logger2
import com.google.android.material.tabs.TabLayout
import com.bravatix.R
import com.bravatix.adapters.homescreenv2.adapters.CardPagerAdapter2
import com.bravatix.cardfragments.basecard.BaseCardFragment
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppUtils

class TabSelectionListener(
    private val view: NextGenContactDetailsView
) : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab?) {
        try {
            if (tab?.position == 0 && view.cachedItems.size > 0 && view.cachedItems.get(
                    0
                ) is ActivityFeedCard
            ) {
                return
            }
            val adapter = view.viewPager.adapter as CardPagerAdapter2
            // A null fragment list or tab throws here, and the catch below logs it instead of
            // updating the tab state.
            val fragment = adapter.fragmentList!![tab?.position!!]
            if (fragment is BaseCardFragment) {
                view.setCardTabState(
                    false,
                    fragment,
                    view.contact?.canChangeSettings()!!
                )
            }
        } catch (e: Exception) {
            Logger2.w(
                e,
                "NextGenContactDetailsView : onTabReselected : Error : ",
                e.message
            )
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        try {
            if (tab?.position == 0 && view.cachedItems.size > 0 && view.cachedItems.get(
                    0
                ) is ActivityFeedCard
            ) {
                return
            }
            view.tabLayout.getTabAt(tab?.position!!)?.also { t ->
                val tabText = t.text as String?
                // Restore all other tabs to their inactive state
                val tabCount = view.adapter?.fragments?.size
                view.tabLayout.setTabTextColors(
                    ContextCompat.getColor(NextGenContactDetailsView.getHostActivity(view), R.color.tab_text_pinkish_gray),
                    ContextCompat.getColor(NextGenContactDetailsView.getHostActivity(view), R.color.dusty_purple)
                )
                // When view.adapter or its fragments are null, tabCount is null and no other tab
                // is hidden.
                tabCount?.let {
                    (0 until it).filterNot {
                        it == t.position
                    }.forEach {
                        NextGenContactDetailsView.hideTab(view, it)
                    }
                }

                NextGenContactDetailsView.resetTabs(view)
                // if any tab has audio playing, close it.
                AudioPlayer.getInstance().apply {
                    synchronized(this) {
                        // Reset errors are swallowed so a player in a bad state does not skip the
                        // title update and mark-as-read below.
                        try {
                            mediaPlayer?.reset()
                        } catch (ignored: Exception) {
                        }
                    }
                }
                // A tab with no text throws at this assertion, which also skips marking the card
                // as read.
                view.setTabTitle(
                    t,
                    tabText!!,
                    showNotification = false,
                    removeNotification = true
                )

                // The bounds check keeps t.position inside cachedItems, and an item at that index
                // that is not a BaseCardFragment stays unread.
                if (AppUtils.isNotEmptyList(view.cachedItems) && t.position < view.cachedItems.size && view.cachedItems.get(
                        t.position
                    ) is BaseCardFragment
                ) {
                    // Mark as read.
                    val fragment = view.cachedItems[t.position]
                    if (fragment is BaseCardFragment) {
                        fragment.markCardAsRead()
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.w(
                e,
                "NextGenContactDetailsView : onTabSelected : Error : ",
                e.message
            )
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        if (tab?.position == 0 && view.cachedItems.size > 0 && view.cachedItems.get(
                0
            ) is ActivityFeedCard
        ) {
            return
        }
        // A null tab hides nothing.
        tab?.position?.let { pos ->
            NextGenContactDetailsView.hideTab(view, pos)
        }
    }
}
