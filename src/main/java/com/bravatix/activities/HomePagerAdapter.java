/*
 * Supplies the five fragments behind the home screen's pager and decides when they are rebuilt or
 * refreshed. getItem builds a new fragment for each tab from 0 to 4. It reads and resets the
 * HomeScreen's pending contact filter. getItemPosition runs when the pager's data set changes. It
 * reads one-shot flags on HomeScreen: some make the pager recreate a fragment, and others refresh
 * a fragment in place. Each flag is cleared once it has been handled.
 */
package com.bravatix.activities;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravatix.adapters.ContactCursorAdapter;
import com.bravatix.fragments.ContactListFragment;
import com.bravatix.fragments.LocalSearchFragment;
import com.bravatix.fragments.NotificationsFragment;
import com.bravatix.fragments.PreferenceHostFragment;
import com.bravatix.fragments.ProfileListFragment;

import analytics.AnalyticsHelper;

public final class HomePagerAdapter extends FragmentStatePagerAdapter {

    public final HomeScreen homeScreen;


    public HomePagerAdapter(HomeScreen homeScreen, FragmentManager fm) {
        super(fm);
        this.homeScreen = homeScreen;
    }

    /**
     * Positions map to notifications, profile list, contact list, local search and settings. Any
     * position outside 0 to 4 returns null.
     */
    @Override
    public Fragment getItem(int position) {
        final HomeScreen screen = this.homeScreen;
        Fragment cachedItem = null;
        Fragment returnItem = null;

        switch (position){

            case 0:{
                cachedItem = returnItem = new NotificationsFragment();

                AnalyticsHelper.sendEvent("home", "tab_icon_notification_tap", null, null);

                ((NotificationsFragment) cachedItem).requestToConnectDelegate = screen.pendingTask;
                break;
            }

            case 1:{
                cachedItem = returnItem = new ProfileListFragment();

                // Set args to the fragment
                Bundle args = new Bundle();
                args.putBoolean("do_init", true);
                returnItem.setArguments(args);

                break;
            }

            case 2:{
                cachedItem = returnItem = new ContactListFragment();

                // Set args to the fragment
                Bundle args = new Bundle();
                int filter = screen.savedFilterState;
                // -1 means no saved filter, so the list opens with filter 0. A saved value such as
                // 3 is passed on once and then reset to -1, so later rebuilds open with filter 0.
                if(filter == -1){
                    args.putInt("filter", 0);
                }
                else{
                    args.putInt("filter", filter);
                    screen.savedFilterState = -1;
                }
                returnItem.setArguments(args);

                break;
            }

            case 3:{
                cachedItem = returnItem = new LocalSearchFragment();

                // Set args to the fragment
                Bundle args = new Bundle();
                returnItem.setArguments(args);
                break;
            }

            case 4:{
                PreferenceHostFragment fragment = new PreferenceHostFragment();
                cachedItem = returnItem = fragment;

                // Set args to the fragment
                Bundle args = new Bundle();
                returnItem.setArguments(args);
                break;
            }

        }

        return returnItem;
    }

    /**
     * Returns the number of fragments to be displayed
     */
    @Override
    public int getCount() {
        return 5;
    }

    /**
     * Returning POSITION_NONE makes the pager destroy and recreate that page. POSITION_UNCHANGED
     * keeps it. Each flag is cleared where it is handled, so one notifyDataSetChanged call causes
     * one refresh.
     */
    @Override
    public int getItemPosition(Object object) {

        HomeScreen screen = this.homeScreen;
        // Check if object is Instance of NotificationsFragment class
        if(object instanceof NotificationsFragment && screen.rejectIntermediary == true){
            screen.rejectIntermediary = false;
            return POSITION_NONE;
        }

        // Check if object is Instance of LocalSearchFragment class
        if(object instanceof LocalSearchFragment && screen.refreshLocalSearch == true){
            screen.refreshLocalSearch = false;

            // Get current fragment
            LocalSearchFragment fragment = (LocalSearchFragment)object;

            // Reset Adapter
            fragment.applyListState(false, false);

            // Stop SwipeRefreshLayout if its currently refreshing.
            SwipeRefreshLayout srl = fragment.swipeRefresh;
            if(srl != null && srl.isRefreshing()){
                srl.setRefreshing(false);
            }

            return POSITION_UNCHANGED;
        }

        // Check if object is Instance of PreferenceHostFragment class
        if(object instanceof PreferenceHostFragment && screen.refreshSettings == true){
            screen.refreshSettings = false;
            return POSITION_NONE;
        }

        // Check if object is Instance of ContactListFragment class
        if(object instanceof ContactListFragment){
            // Only a fragment attached to its activity is touched. If it is not added, both flags
            // stay set and are checked again on the next data set change.
            if(screen.reloadContactList || screen.refreshContactAdapter){
                // Get fragment object
                ContactListFragment cFragment = (ContactListFragment) object;
                if(cFragment.isAdded()){
                    // A reload takes priority over an adapter refresh. The reload flag is cleared
                    // only when the swipe layout exists, so a fragment without one will reload
                    // again on the next pass.
                    if(screen.reloadContactList){
                        cFragment.reloadContactList(false, false);

                        // Stop SwipeRefreshLayout if its currently refreshing.
                        SwipeRefreshLayout srl = cFragment.swipeRefresh;
                        if(srl != null){
                            if(srl.isRefreshing()){
                                srl.setRefreshing(false);
                            }
                            screen.reloadContactList = false;
                        }
                    }
                    else if(screen.refreshContactAdapter){
                        ListView lv = cFragment.sectionPinner;
                        if(lv != null){
                            ListAdapter la = lv.getAdapter();
                            if(la != null){
                                // Only a ContactCursorAdapter is notified. The refresh flag is
                                // cleared whether or not a matching adapter was found.
                                if(la instanceof ContactCursorAdapter){
                                    ((ContactCursorAdapter)la).notifyDataSetChanged();
                                }
                            }
                        }
                        screen.refreshContactAdapter = false;
                    }
                }

                return POSITION_UNCHANGED;
            }
        }

        return POSITION_UNCHANGED;

    }
}
