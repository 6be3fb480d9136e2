/*
 * Handles clicks on the home screen planks, with the constructor's mode choosing the action: 0
 * opens search-and-explore, 1 starts voice search, 2 opens group presets, 3 opens discover and any
 * other value opens networking. Modes 0 and 1 first send an analytics event and then work through
 * the fragment's mActivity and toolbar. The remaining modes start their screen through the
 * fragment itself.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import analytics.AnalyticsHelper;

import com.bravatix.activities.DiscoverActivity;
import com.bravatix.activities.GroupPresetsActivity;
import com.bravatix.activities.NetworkingActivity;
import com.bravatix.searchandexplore.SearchAndExploreActivity;

public final class HomePlankClickListener implements View.OnClickListener {

    /**
     * Fixed at construction, so each plank needs its own listener instance.
     */
    public final int mode;
    public final ContactsListFragment fragment;

    public HomePlankClickListener(final ContactsListFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {

        switch (mode) {

            case 0: {
                AnalyticsHelper.sendEvent("homescreenv2", "search_and_explore_plank_click", null, null);
                final Activity activity = fragment.mActivity;
                final View toolbar = fragment.toolbar;
                final Intent intent = new Intent(activity, SearchAndExploreActivity.class);
                // feed_search is false for the plank, unlike a search started from a feed.
                intent.putExtra("feed_search", false);
                // animate the toolbar into the search screen when it is available
                if (toolbar != null) {
                    // The shared-element transition only animates if the target screen's toolbar
                    // carries the same transition name, "toolbar_animation_name".
                    activity.startActivity(intent,
                            ActivityOptionsCompat.makeSceneTransitionAnimation(activity, toolbar,
                                    "toolbar_animation_name").toBundle());
                } else {
                    activity.startActivity(intent);
                }
                break;
            }

            case 1:
                AnalyticsHelper.sendEvent("homescreenv2", "search_and_explore_mic_click", null, null);
                // fragment.toolbar is passed as is, so it may be null here.
                SearchAndExploreActivity.startVoiceSearch(
                        fragment.mActivity, fragment.toolbar);
                break;

            case 2:
                fragment.startActivity(new Intent(fragment.getActivity(), GroupPresetsActivity.class));
                break;

            case 3:
                fragment.startActivity(new Intent(fragment.getActivity(), DiscoverActivity.class));
                break;

            // Catches every mode other than 0 to 3, negative values included.
            default:
                fragment.startActivity(new Intent(fragment.getActivity(), NetworkingActivity.class));
                break;

        }
    }

}
