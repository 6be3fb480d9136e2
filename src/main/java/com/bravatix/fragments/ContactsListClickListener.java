package com.bravatix.fragments;

import android.content.Intent;
import android.view.View;

import com.bravatix.activities.DiscoverActivity;
import com.bravatix.activities.GroupPresetsActivity;
import com.bravatix.searchandexplore.SearchAndExploreActivity;

/**
 * Clicks in the header of ContactsListFragment. 0 (search bar), 1 (search button) and 4 (search
 * plank) open search; 2 (first group plank) creates a group from a preset; 3 (second group plank)
 * opens discover.
 */
public final class ContactsListClickListener implements View.OnClickListener {
    public final ContactsListFragment fragment;
    public final int mode;

    public ContactsListClickListener(ContactsListFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        Class<?> target;
        switch (mode) {
            case 2:
                target = GroupPresetsActivity.class;
                break;
            case 3:
                target = DiscoverActivity.class;
                break;
            default:
                target = SearchAndExploreActivity.class;
        }
        fragment.startActivity(new Intent(fragment.requireContext(), target));
    }
}
