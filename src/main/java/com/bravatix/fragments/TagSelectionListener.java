/*
 * Receives the result of a tag choice for the contact list and applies only the first assigned
 * tag; the other arguments are not read. When the fragment has a searchMenuHelper, the tag goes to
 * the TagPagerFragment behind sectionHelper, if there is one, and to the ContactsListFragment2
 * behind searchMenuHelper. Each of these sets its current tag id, adds the tag join, refreshes the
 * search and updates its title. An empty tag list shows an error message and is reported. Any
 * active action mode is finished at the end.
 */
package com.bravatix.fragments;

import androidx.appcompat.view.ActionMode;

import app.dialogs.SelectionCallback;

import com.bravatix.models.TagDb;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import ui.DialogUtils;

import java.util.ArrayList;

public final class TagSelectionListener implements SelectionCallback {
    public final ContactListFragment2 fragment;

    public TagSelectionListener(ContactListFragment2 contactListFragment2) {
        this.fragment = contactListFragment2;
    }

    @Override
    public void onSelectionChanged(ArrayList assignedTags, ArrayList selectedTagIds, ArrayList tagNames, boolean forceRedoSearch, ArrayList selectedTags) {
        ContactListFragment2 _this = this.fragment;
        // Without searchMenuHelper no tag is applied at all, not even to the pager.
        if (_this.searchMenuHelper != null) {
            if (assignedTags.size() > 0) {
                PullToRefreshListener3 sectionHelper = _this.sectionHelper;
                if (sectionHelper != null) {
                    TagDb tagDb = (TagDb) assignedTags.get(0);
                    TagPagerFragment tagPagerFragment = (TagPagerFragment) sectionHelper.fragment;
                    // A failure in the pager update is only logged, so the contacts list below is
                    // still updated.
                    try {
                        if (tagDb != null) {
                            tagPagerFragment.currentTagId = tagDb.getUid();
                            tagPagerFragment.addTagJoin();
                        }
                        tagPagerFragment.refreshSearch();
                        tagPagerFragment.setTagTitle(tagPagerFragment.getString(R.string.notif_tag_name, tagDb.getName()));
                        // The pager's child fragments are given the new tag id as well.
                        tagPagerFragment.updateTagInChildFragments(tagDb.getUid());
                    } catch (Exception e) {
                        StringBuilder sb = new StringBuilder("error while setting up selected list changed listener, error: ");
                        AppLogger.logError(sb.toString() + e.getMessage());
                    }
                }
                ExportContactsCallback exportCallback = _this.searchMenuHelper;
                TagDb tagDb2 = (TagDb) assignedTags.get(0);
                ContactsListFragment2 contactsFragment = exportCallback.fragment;
                if (tagDb2 != null) {
                    contactsFragment.currentTagId = tagDb2.getUid();
                    contactsFragment.addTagJoin();
                    contactsFragment.refreshSearch();
                    contactsFragment.setTagTitle(contactsFragment.getString(R.string.notif_tag_name, tagDb2.getName()));
                } else {
                    AppLogger.log("contactUI: Tagdb instance null found. not refreshing ui. Reported in Crashlytics");
                    AppUtils.reportException(contactsFragment.mIntouchAccountManager, new RuntimeException("Reload child with tag request came with null tagDb instance "));
                }
            } else {
                AppLogger.log("contactUI: Assigned tags size is zero. Cannot proceed.");
                // Developers see the literal reason; other users see the generic error string.
                if (_this.mIntouchAccountManager.isDeveloper()) {
                    DialogUtils.showMessage(_this.mActivity, 1, "Assigned tags size is zero. Cannot proceed.");
                } else {
                    DialogUtils.showMessage(_this.mActivity, 1, _this.getString(R.string.error_generic));
                }
                AppUtils.reportException(_this.mIntouchAccountManager, new RuntimeException("Tags selected but assignedTags has 0 tags"));
            }
        }
        // This runs on every path, including when no tag was applied, so multi-select always ends
        // here.
        ActionMode actionMode = _this.actionMode;
        if (actionMode != null) {
            actionMode.finish();
        } else {
            String TAG = AppLogger.TAG;
        }
    }
}
