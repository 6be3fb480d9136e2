/*
 * Supplies the fragments for HomeScreenV2's pager from its list of enabled tabs. getCount is that
 * list's size, and getItem maps a position back to a tab by comparing it with each tab's index in
 * the list. Tab order is therefore set by the list, not by this class. A new fragment is built on
 * each call except for contacts, which comes from the activity.
 */
package com.bravatix.activities;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.feed.HomeFragment;
import com.bravatix.fragments.SpacesFragment;
import com.bravatix.fragments.homescreenv2.fragments.HomeScreenFragment;
import com.bravatix.utils.AppLogger;

public final class HomeScreenPagerAdapter extends FragmentPagerAdapter {

    public final HomeScreenV2 homeScreen;

    public HomeScreenPagerAdapter(HomeScreenV2 homeScreen, FragmentManager fm) {
        super(fm);
        this.homeScreen = homeScreen;
    }

    @Override
    public int getCount() {
        return HomeScreenV2.getEnabledTabs(homeScreen).size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        try {

            AppLogger.logInfo("getItem called for position:"+position);
            // indexOf gives -1 for a tab that is not enabled, so that tab never matches a real
            // position. A position that matches no tab returns null.
            if(position == HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.SPACES_TAB)) {
                fragment = new SpacesFragment();
            } else if(position == HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.FEED_TAB)) {
                fragment = new HomeFragment();
            } else if(position == HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.CALLS_TAB)) {
                // Only the calls fragment is given the activity's connection click listener.
                HomeScreenFragment screen = new HomeScreenFragment();
                screen.setConnectionListener(homeScreen.mConnectionAcceptClickListener);
                fragment = screen;
            } else if(position == HomeScreenV2.getEnabledTabs(homeScreen).indexOf(HomeTab.CONTACTS_TAB)) {
                fragment = HomeScreenV2.getAllContactsFragment(homeScreen);
            }
        } catch (Exception e) {
            AppLogger.logError("Crash while returnign fragment : " + e.getMessage());
            e.printStackTrace();
            // Any exception falls back to a calls fragment that has no connection listener set.
            fragment = new HomeScreenFragment();
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // Exceptions from the base removal are logged and swallowed, so a failed removal does
            // not propagate out of destroyItem.
            super.destroyItem(container, position, object);
        } catch (Exception x) {
            AppLogger.logError("Error");
        }

    }
}
