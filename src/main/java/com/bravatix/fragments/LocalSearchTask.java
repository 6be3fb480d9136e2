/*
 * Loads local index search documents into a ContactSearchFragment2 off the main thread, then
 * finishes the list on the main thread. The background step reopens the search reader once and
 * passes each eligible document to addLocalContactResult. Afterwards, a CustomizedSearchFragment
 * without contact permissions may get a permission warning at the top of localResults. The results
 * are then refreshed, and the secondary search runs when local search is enabled.
 */
package com.bravatix.fragments;

import android.os.AsyncTask;

import app.search.ContactDocument;

import com.bravatix.models.ContactSearchResults;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils2;

import logging.Logger2;

import java.util.ArrayList;

public final class LocalSearchTask extends AsyncTask<Void, Void, Void> {
    public final ContactSearchFragment2 searchFragment;
    public final ArrayList results;
    public final String searchText;
    /**
     * Always true, and passed unchanged to every addLocalContactResult call.
     */
    public final boolean enc;

    public LocalSearchTask(ContactSearchFragment2 fragment, ArrayList results, String searchText) {
        this.searchFragment = fragment;
        this.results = results;
        this.searchText = searchText;
        this.enc = true;
    }

    @Override
    public final Void doInBackground(Void... voids) {
        ContactSearchFragment2 searchFragment = this.searchFragment;
        searchFragment.reopenSearchReader();
        for (ContactDocument result : (ArrayList<ContactDocument>) this.results) {
            // Cancellation is checked before each document. A cancelled AsyncTask gets onCancelled
            // instead of onPostExecute, so the refresh below is skipped.
            if (isCancelled()) {
                AppLogger.log("This asynctask(loading local results from lucene) is cancelled. Quitting.");
                break;
            }
            // Null documents are skipped, and group contacts are skipped unless includeGroups is
            // set. Loaded documents go in as an IContact, and unloaded ones are passed as the raw
            // document in the last argument.
            if (result != null && (!result.toIContact().isGroup() || searchFragment.includeGroups)) {
                if (result.loaded) {
                    this.searchFragment.addLocalContactResult(result.toIContact(), null, this.searchText, this.enc, null);
                    continue;
                }
                this.searchFragment.addLocalContactResult(null, null, this.searchText, this.enc, result);
            }
        }
        String tag = AppLogger.TAG;
        return null;
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Void result) {
        super.onPostExecute(null);
        ContactSearchFragment2 searchFragment = this.searchFragment;
        addWarning: {
            if (searchFragment instanceof CustomizedSearchFragment) {
                // The warning is added only for CustomizedSearchFragment, and only when
                // showPermissionWarning is set and contact permissions are missing.
                boolean hasPermission = AppUtils2.hasPermissions(searchFragment.requireContext(), AppUtils2.CONTACT_PERMISSIONS);
                if (searchFragment.showPermissionWarning && !hasPermission) {
                    ArrayList list = searchFragment.localResults;
                    ContactSearchResults warning = new ContactSearchResults();
                    warning.setIContact(null);
                    warning.setIsResultFromServer(false);
                    warning.setIsIndexedSearchResult(false);
                    warning.setPlanktype("read_contacts_permission_warning");
                    warning.setmHeaderGroup(1);
                    // Skip when a warning is already shown at the top; an empty list gets the warning
                    try {
                        if (((ContactSearchResults) list.get(0)).getPlanktype()
                                .equalsIgnoreCase("read_contacts_permission_warning")) {
                            break addWarning;
                        }
                        // A sync warning already at the top also blocks the permission warning, so
                        // only one warning heads the list.
                        if (((ContactSearchResults) list.get(0)).getPlanktype().equalsIgnoreCase("contact_sync_warning")) {
                            break addWarning;
                        }
                    } catch (Exception e) {}
                    // Inserting at index 0 places the warning, with header group 1, ahead of every
                    // result.
                    list.add(0, warning);
                }
            }
        }
        try {
            String tag = AppLogger.TAG;
            // A failed refresh is logged and does not stop the secondary search below from
            // running.
            searchFragment.refreshResults(-1, false);
        } catch (Exception e) {
            AppLogger.logError("msg : " + e.getMessage());
        }
        // The secondary search runs only after the refresh, and only when local search is enabled
        // and a runnable is set.
        if (searchFragment.isLocalSearchEnabled) {
            ContactSearchRunnable secondarySearchRunnable = searchFragment.secondarySearchRunnable;
            if (secondarySearchRunnable != null) {
                secondarySearchRunnable.run();
            }
        }
    }
}
