/*
 * On each page selection, this first loads data into the page's fragment if that page is still
 * waiting for it. It then shows the bottom bar, records the selected tab and checks its menu item.
 * For the feed and calls tabs it also updates the page history stack. Next it runs the home
 * screen's sync-screen, notification-clearing and analytics steps for the new page. An exception
 * at any point is reported through AppUtils.logException and skips the remaining steps.
 */
package com.bravatix.activities;

import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.bravatix.fragments.ResourceFreeingFragment;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import ui.DialogUtils;

/**
 * Keeps home screen state in step with the selected page. The page position also indexes getEnabledTabs
 * and the bottom bar menu, so all three must stay in the same order.
 */
public final class HomeScreenPageChangeListener implements ViewPager.OnPageChangeListener {

    public final HomeScreenV2 homeScreen;

    public HomeScreenPageChangeListener(HomeScreenV2 homeScreen) {

        this.homeScreen = homeScreen;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {

        HomeScreenV2 homeScreen = this.homeScreen;

        try {

            // Positions in getFragmentsDataToBeFilled are pages still waiting for data. The
            // fragment at such a position must be a ResourceFreeingFragment or the cast throws.
            if (HomeScreenV2.getFragmentsDataToBeFilled(homeScreen).contains(Integer.valueOf(position))) {

                ResourceFreeingFragment fragment = (ResourceFreeingFragment) HomeScreenV2.getPager(homeScreen).getAdapter().instantiateItem(HomeScreenV2.getPager(homeScreen), position);

                //Removing entry of fragment from fragments that require data filling.
                HomeScreenV2.getFragmentsDataToBeFilled(homeScreen).remove(position);
            }

            // The bottom bar is shown again if an earlier page hid it.
            if (!HomeScreenV2.getBottomBar(homeScreen).isShown()) homeScreen.showBottomBar();

            HomeScreenV2.setCurrentSelectedTab(homeScreen, (HomeTab) HomeScreenV2.getEnabledTabs(homeScreen).get(position));

            Menu menu = HomeScreenV2.getBottomBar(homeScreen).getMenu();

            MenuItem menuItem = menu.getItem(position);

            menuItem.setChecked(true);

            {

                // Tab positions are looked up through indexOf on each call, so they follow
                // whichever tabs are enabled. A tab that is not enabled gives -1 and never matches
                // a page.
                if (position == HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.FEED_TAB)) {

                    try {

                        // Moves the feed position to the top of the pager stack without
                        // duplicating it. For example, with the feed at position 0 and 0 already
                        // on the stack, 0 is removed and pushed again, so it appears once, on top.
                        // Integer.valueOf makes remove drop that value rather than the element at
                        // that index.
                        if (HomeScreenV2.getPagerStack(homeScreen).contains(HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.FEED_TAB))) {

                            HomeScreenV2.getPagerStack(homeScreen).remove(Integer.valueOf(HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.FEED_TAB)));
                        }

                        HomeScreenV2.getPagerStack(homeScreen).push(HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.FEED_TAB));
                    }
                    catch (Exception e) {
                        // do nothing.
                    }

                    DialogUtils.hideKeyboard(homeScreen.mActivity);
                }
                else if (position == HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.CALLS_TAB)) {

                    try {

                        if (HomeScreenV2.getPagerStack(homeScreen).contains(HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.CALLS_TAB))) {

                            // The Integer cast selects remove-by-value, as Integer.valueOf does
                            // for the feed tab.
                            HomeScreenV2.getPagerStack(homeScreen).remove((Integer) HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.CALLS_TAB));
                        }

                        HomeScreenV2.getPagerStack(homeScreen).push(HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.CALLS_TAB));
                    }
                    catch (Exception e) {

                        // do nothing.
                    }
                }
                else if (position == HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.SPACES_TAB)) {

                    // The feed and spaces pages hide the keyboard; the calls page leaves it as it
                    // is.
                    DialogUtils.hideKeyboard(homeScreen.mActivity);
                }
            }

            // These three steps run for every selected page, after the tab state above has been
            // set.
            HomeScreenV2.stopSyncScreenIfNeeded(homeScreen);

            HomeScreenV2.clearActivityTabNotifications(homeScreen);

            HomeScreenV2.logTabAnalyticsForIndex(homeScreen, position);

        }
        catch (Exception e) {

            e.getMessage();

            String tag = AppLogger.TAG;

            // The exception is reported through the account manager and not rethrown, so the pager
            // sees a normal return.
            AppUtils.logException(homeScreen.mIntouchAccountManager, e);
        }
    }
}
