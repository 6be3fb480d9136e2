/*
 * Scrolls the page shown in the home screen's pager back to the top when the user taps a bottom
 * navigation tab that is already selected. The pager's adapter is asked for the fragment at the
 * current index. The tapped item and that fragment's type then choose the scroll call: the calls
 * or feed tab scrolls a HomeScreenFragment, or the list of a HomeFragment, and the spaces tab
 * scrolls a SpacesFragment. Any other pairing of tab and fragment does nothing.
 */
package com.bravatix.activities

import android.view.MenuItem
import app.feed.HomeFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.bravatix.R
import com.bravatix.fragments.SpacesFragment
import com.bravatix.fragments.homescreenv2.fragments.HomeScreenFragment
import com.bravatix.utils.AppLogger

class HomeScreenReselectListener(context: HomeScreenV2) :
    BottomNavigationView.OnNavigationItemReselectedListener {

    val homeScreen: HomeScreenV2 = (context)

    override fun onNavigationItemReselected(item: MenuItem) {
        try {
            // The current page index is asked for its fragment. A null adapter makes the cast
            // throw, and the outer catch logs it.
            val currentFragment: Any = HomeScreenV2.getPager(homeScreen)
                .adapter
                ?.instantiateItem(
                    HomeScreenV2.getPager(homeScreen), HomeScreenV2.getPager(homeScreen).getCurrentItem()
                ) as Any

            if (item.itemId == R.id.action_calls_home || item.itemId == R.id.action_feed_home) {
                if (currentFragment is HomeScreenFragment) {
                    currentFragment.scrollToTop()
                } else if (currentFragment is HomeFragment) {
                    // A failure in the list scroll is caught here, so it is logged with its own
                    // message instead of the generic reselect one.
                    try {
                        currentFragment.mRecyclerView.scrollToPosition(0)
                    } catch (exception: Exception) {
                        AppLogger.error("Error while scrolling recyclerview to top, error: " + exception.message)
                    }
                }

            } else if (item.itemId == R.id.action_spaces_home) {
                if (currentFragment is SpacesFragment) {
                    currentFragment.scrollToTop()
                }
            }

        } catch (exception: Exception) {
            // Any other failure is logged, and the tap simply has no effect.
            val stackTrace: String = AppLogger.TAG
            AppLogger.error("Error while handling tab reselect, error: " + exception.message)
        }

    }
}
