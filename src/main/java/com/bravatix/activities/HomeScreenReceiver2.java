/*
 * Reacts to a broadcast by refreshing part of the home screen, chosen by the action code fixed at
 * construction. Code 0 refreshes the contacts tab's list, 1 calls updatedLogs, 2 refreshes
 * frequents, and any other value refreshes whichever tab the pager is showing. The received intent
 * is never read.
 */
package com.bravatix.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravatix.fragments.ContactsListFragment2;
import com.bravatix.fragments.HomeTabFragment;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

public final class HomeScreenReceiver2 extends BroadcastReceiver {
    public final int action;
    public final HomeScreenV2 screen;

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.action) {
            case 0: {
                HomeScreenV2 screen = this.screen;
                try {
                    // The page is fetched through the pager adapter at the contacts tab's index;
                    // if the tab list has no contacts tab, indexOf gives -1. The instanceof check
                    // skips the refresh when the page is another fragment type.
                    Object item = HomeScreenV2.getViewPager(screen).getAdapter()
                            .instantiateItem(HomeScreenV2.getViewPager(screen), HomeScreenV2.getTabs(screen).indexOf(HomeTab.CONTACTS_TAB));
                    if (item instanceof ContactsListFragment2) {
                        ((ContactsListFragment2) item).refreshList();
                    }
                } catch (Exception e) {
                    AppLogger.logError("Exception while attempting t refresh contact list.");
                    // Failures are logged and reported through the account manager rather than
                    // thrown from the receiver.
                    AppUtils.reportException(screen.mIntouchAccountManager, e);
                }
                return;
            }
            case 1:
                this.screen.updatedLogs();
                return;
            case 2:
                HomeScreenV2.refreshFrequents(this.screen);
                return;
            default: {
                HomeScreenV2 screen = this.screen;
                try {
                    // The page at the pager's current position is refreshed with a null first
                    // argument; any failure, including a page that is not a HomeTabFragment, is
                    // only printed.
                    HomeTabFragment fragment = (HomeTabFragment) HomeScreenV2.getViewPager(screen)
                            .getAdapter().instantiateItem(HomeScreenV2.getViewPager(screen), HomeScreenV2.getViewPager(screen).getCurrentItem());
                    if (fragment != null) {
                        fragment.refresh(null, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    public HomeScreenReceiver2(HomeScreenV2 homeScreenV2, int i) {
        super();
        this.action = i;
        this.screen = homeScreenV2;
    }
}
