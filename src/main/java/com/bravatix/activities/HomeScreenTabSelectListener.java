/*
 * Reacts to bottom navigation selections on HomeScreenV2 by sending an analytics event and moving
 * the pager to the chosen tab. Each of the four menu items follows the same steps. It shows the
 * bottom bar if it is hidden, logs the click, then switches the pager only if neither its current
 * page nor the activity's current tab already is that tab. Exceptions go to the crash report and
 * the log instead of propagating, and a known item still returns true.
 */
package com.bravatix.activities;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.bravatix.R;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import analytics.AnalyticsHelper;

public final class HomeScreenTabSelectListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    public final HomeScreenV2 homeScreen;

    public HomeScreenTabSelectListener(HomeScreenV2 homeScreen) {
        this.homeScreen = homeScreen;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        try {

            // Showing the bar first covers selections made while it is hidden.
            if(!HomeScreenV2.getBottomBar(homeScreen).isShown()) {
                homeScreen.showBottomBar();
            }

            switch (item.getItemId()) {
                case R.id.action_spaces_home:
                    try {

                        AnalyticsHelper.sendEvent("homescreenv2", "groups_tab_clicked", null, null);
                        // Both the pager position and the tracked current tab must differ from
                        // spaces. With spaces at index 0 and the pager already on 0, nothing
                        // moves.
                        if (HomeScreenV2.getPager(homeScreen).getCurrentItem() != HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.SPACES_TAB) &&
                                HomeScreenV2.getCurrentSelectedTab(homeScreen) != HomeTab.SPACES_TAB) {
                            HomeScreenV2.getPager(homeScreen).setCurrentItem(HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.SPACES_TAB));
                        }
                        // Returning true tells BottomNavigationView to show the item as selected.
                        return true;

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.logCrashReport(homeScreen.mIntouchAccountManager, e);
                        AppLogger.logError("initBottomBarTabSelectListener: Crash! Reason: " + e.getMessage());
                    }
                    // Still true after an exception, so the item is shown as selected even if the
                    // pager did not move.
                    return true;

                case R.id.action_feed_home:
                    try {

                        AnalyticsHelper.sendEvent("homescreenv2", "feed_tab_clicked", null, null);
                        // Same two-part check as for spaces, here against FEED_TAB.
                        if (HomeScreenV2.getPager(homeScreen).getCurrentItem() != HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.FEED_TAB) &&
                                HomeScreenV2.getCurrentSelectedTab(homeScreen) != HomeTab.FEED_TAB) {
                            HomeScreenV2.getPager(homeScreen).setCurrentItem(HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.FEED_TAB));
                        }
                        return true;

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.logCrashReport(homeScreen.mIntouchAccountManager, e);
                        AppLogger.logError("initBottomBarTabSelectListener: Crash! Reason: " + e.getMessage());
                    }
                    return true;

                case R.id.action_calls_home:
                    try {

                        AnalyticsHelper.sendEvent("homescreenv2", "calls_tab_clicked", null, null);
                        // Same two-part check, here against CALLS_TAB.
                        if (HomeScreenV2.getPager(homeScreen).getCurrentItem() != HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.CALLS_TAB) &&
                                HomeScreenV2.getCurrentSelectedTab(homeScreen) != HomeTab.CALLS_TAB) {
                            HomeScreenV2.getPager(homeScreen).setCurrentItem(HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.CALLS_TAB));
                        }
                        return true;

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.logCrashReport(homeScreen.mIntouchAccountManager, e);
                        AppLogger.logError("initBottomBarTabSelectListener: Crash! Reason: " + e.getMessage());
                    }
                    return true;

                case R.id.action_contacts_home:
                    try {

                        AnalyticsHelper.sendEvent("homescreenv2", "contacts_tab_clicked", null, null);
                        // Same two-part check, here against CONTACTS_TAB.
                        if (HomeScreenV2.getPager(homeScreen).getCurrentItem() != HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.CONTACTS_TAB) && HomeScreenV2.getCurrentSelectedTab(homeScreen) != HomeTab.CONTACTS_TAB) {
                            HomeScreenV2.getPager(homeScreen).setCurrentItem(HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.CONTACTS_TAB));
                        }
                        return true;

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.logCrashReport(homeScreen.mIntouchAccountManager, e);
                        AppLogger.logError("initBottomBarTabSelectListener: Crash! Reason: " + e.getMessage());
                    }
                    return true;
                default:
                    // Unknown item ids return false, so the navigation view does not select them.
                    return false;
            }

        } catch (Exception x) {
            x.printStackTrace();
            AppUtils.logCrashReport(homeScreen.mIntouchAccountManager, x);
            AppLogger.logError("initBottomBarTabSelectListener: Crash! Reason: " + x.getMessage());
        }
        // Reached only when an exception escapes the switch, for example from getBottomBar or
        // showBottomBar; the selection is then rejected.
        return false;
    }
}
