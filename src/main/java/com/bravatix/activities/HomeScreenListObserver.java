/*
 * Mirrors each new list from the observed data into the home screen's list of unsent and failed
 * posts, replacing that list's contents in place.
 */
package com.bravatix.activities;

import androidx.lifecycle.Observer;

import java.util.List;

public final class HomeScreenListObserver implements Observer {

    public final HomeScreenV2 homeScreen;

    public HomeScreenListObserver(HomeScreenV2 homeScreen) {

        this.homeScreen = homeScreen;
    }

    @Override
    public final void onChanged(Object obj) {

        List list = (List) obj;

        HomeScreenV2 homeScreenV2 = this.homeScreen;

        // Clearing and refilling keeps the same list object, so anything already holding it sees
        // the new items. A null value makes addAll throw.
        HomeScreenV2.getUnsentAndFailedPosts(homeScreenV2).clear();

        HomeScreenV2.getUnsentAndFailedPosts(homeScreenV2).addAll(list);
    }
}
