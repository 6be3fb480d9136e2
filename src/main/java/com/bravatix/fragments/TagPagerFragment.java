/*
 * Tag-browsing screen that extends ContactsListFragment2 and hosts a second ContactsListFragment2
 * as a child that does the searching. The outer fragment defers its own contact load until its
 * first onResume, using the loaded flag. onViewCreated flips the animator to its second child and
 * installs the child with a custom header and search bar, no toolbar, and tagChangeListener as its
 * section helper. Results that come back with RESULT_OK are routed to the child to refresh its
 * search or switch the tag it shows.
 */
package com.bravatix.fragments;

import com.bravatix.utils.CacheManager;

import com.bravatix.utils.AppLogger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.bravatix.R;
import com.bravatix.models.TagDb;
import com.bravatix.utils.AppUtils;

public class TagPagerFragment extends ContactsListFragment2 {
    /**
     * Set on the first onResume. Until then, loadContacts and loadContactsInBackground do nothing.
     */
    public boolean loaded = false;
    /**
     * Created in onViewCreated; updateTagInChildFragments returns early while it is null.
     */
    public ContactsListFragment2 childFragment;

    @Override
    public final void loadContacts() { if (loaded) loadContactsInBackground(false); }

    @Override
    public final void loadContactsInBackground(final boolean showSpinner) {
        if (loaded)
            super.loadContactsInBackground(showSpinner);
    } 

    /**
     * A null or empty tag name is shown as an empty string. Confirmation is handled by a
     * DialogClickHandler in mode 1 that carries the tag id.
     */
    @Override
    public final void showDeleteConfirmation(final String tagid, final String tagname) {
        AppUtils.showDialog(
            mActivity, getString(R.string.delete_tag_confirm,
                (AppUtils.isNullOrEmpty(tagname) ? "" : tagname)
            ),
            new DialogClickHandler(this, tagid, 1), null, getString(R.string.confirm_base),
            getString(android.R.string.cancel)
        );
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Loading happens only once. Errors from that first load are logged and not rethrown.
        if (!loaded) {
            loaded = true;
            try {
                loadContacts();
            } catch (Exception e) {
                AppLogger.logError("error while setting up contacts list, error: " + e.getMessage());
            }
        }
    } 

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only RESULT_OK results are routed, but every result is still passed to super afterwards.
        if (resultCode == android.app.Activity.RESULT_OK) {
            switch (requestCode) {
                case 24:
                    childFragment.refreshSearch();
                    break;
                case 23:
                    // Switches the child to the returned tag uid, refreshes it and scrolls to the
                    // top. Without the extra, nothing changes.
                    if (data != null && data.hasExtra("tag_uid")) {
                        final String tag2 = data.getStringExtra("tag_uid");
                        childFragment.currentTagId = tag2;
                        childFragment.refreshSearch();
                        childFragment.scrollToTop();
                    }
                    break;
                case 21:
                    if (data != null && data.hasExtra("com.bravatix.intent.extras.listid")) {
                        final String tagId = data.getStringExtra("com.bravatix.intent.extras.listid");
                        // Only ids cached as a TagDb, excluding business_cards, deleted_contscts
                        // and add_new_list, update the child.
                        final Object tagOrList = CacheManager.get(tagId, false);
                        if (tagOrList instanceof TagDb && 
                            !"business_cards".equalsIgnoreCase(tagId) &&
                            !"deleted_contscts".equalsIgnoreCase(tagId) &&
                            !"add_new_list".equalsIgnoreCase(tagId))
                        updateTagInChildFragments(tagId);
                    }
                    break; 
                default: break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any exception from updating the child is logged and swallowed.
     */
    public final void updateTagInChildFragments(final String tagId) {
        try {
            if (childFragment == null) return;
            // Only "using_bravatix" sets showIntouchUsersOnly; any other tag clears it.
            childFragment.showIntouchUsersOnly = ("using_bravatix".equalsIgnoreCase(tagId));
            childFragment.currentTagId = tagId; 
            childFragment.refreshSearch(); 
        } catch (Exception e) { AppLogger.logError("error while updating tag view in child fragments, error: " + e.getMessage()); }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);

        final ViewFlipper vFlipper = (ViewFlipper) view.findViewById(R.id.openclose_animator);
        if (vFlipper != null) vFlipper.setDisplayedChild(1);

        try {
            final String searchLabel = getString(R.string.search_people);
            // A fresh child is built on every view creation and replaces whatever occupies the
            // container.
            childFragment = new ContactsListFragment2();
            childFragment.isCustomHeaderEnabled = true;
            childFragment.isSearchBarEnabled = true;
            childFragment.searchLabelText = searchLabel;
            childFragment.isToolbarEnabled = false;
            childFragment.sectionHelper = tagChangeListener;

            getChildFragmentManager().beginTransaction().replace(
                R.id.tag_explore_tab_container, childFragment
            ).commit();

        } catch (Exception e) {
            AppLogger.logError("error while setting up viewpager, error: " + e.getMessage());
        }
    }

    /**
     * Built during construction with this fragment and mode 2, so it already exists when
     * onViewCreated hands it to the child.
     */
    public final PullToRefreshListener3 tagChangeListener = new PullToRefreshListener3(this, 2);

    /** Empties the search field. */
    public final void clearSearchBar() {
        if (searchEditText != null) {
            searchEditText.setText("");
        }
    }
}
