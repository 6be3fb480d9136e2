/*
 * Serves a CustomizedSearchFragment as its contact-permission helper, activity-result callback and
 * feed consumer. requestContactPermission either asks for the contact permissions or, when they
 * are already held, reruns the current search. accept turns a list of feed items into local
 * contact results stored in the fragment's pendingContacts, and loads all contacts into the
 * adapter when the query is empty. onActivityResult checks the permission again and, if it is
 * granted, records that sync is allowed, requests a sync and reruns the search.
 */
package com.bravatix.fragments;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.util.fn.ValueConsumer;

import com.bravatix.models.ContactSearchResults;
import com.bravatix.models.FeedUiData;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

public final class ContactsResultCallback implements ActivityResultCallback, ValueConsumer
{
    public final CustomizedSearchFragment fragment;

    public ContactsResultCallback(CustomizedSearchFragment f)
    {
        fragment = f;
    }

    public void requestContactPermission()
    {
        CustomizedSearchFragment f = this.fragment;
        final String[] contactPermissions = AppUtils2.contactPermissions;
        if (!AppUtils2.hasPermissions(f.mActivity, contactPermissions)) {
            // The answer arrives through the fragment's permission-result handling under request
            // code 100, not through this class.
            f.requestPermissions(contactPermissions, 100);
        } else {
            f.searchWithCurrentQuery();
        }
    }

    @Override
    public void accept(Object o)
    {
        CustomizedSearchFragment f = this.fragment;
        // The value must be a List of FeedUiData. This cast sits outside the try block, so any
        // other type throws to the caller.
        final List<FeedUiData> feedList = (List<FeedUiData>) o;
        final ArrayList<ContactSearchResults> localContactResults = f.pendingContacts;
        try {
            // Cleared first, so pendingContacts mirrors only the latest feed. An item that fails
            // to convert is logged and skipped.
            localContactResults.clear();
            for (final FeedUiData feed: feedList) {
                try {
                    ContactSearchResults results = new ContactSearchResults();
                    results.setIContact(feed.getSender().toIContact());
                    // Marks each entry as a local result, not one from the server.
                    results.setIsResultFromServer(false);

                    results.setmHeaderGroup(13);
                    results.setPlanktype("localcontact");

                    localContactResults.add(results);
                } catch (Exception e) {
                    AppLogger.error("Error while feed as local result, error(1): " + e.getMessage());
                }
            }

            // add the current list into view
            String query = f.getCleanQuery();
            AppUtils.isNullOrEmpty(query);
            // Only an empty, non-null query without a custom query reloads the adapter. Otherwise
            // pendingContacts is filled but the list on screen is left as it is.
            if (query != null && query.equalsIgnoreCase("") && !f.usesCustomQuery()) {
                AppLogger.debug("ForwardDelayLogs setting adapter for all contacts");
                f.loadAllContactsIntoAdapter();
            }
        } catch (Exception e) {
            AppLogger.logError("Error while feed as local result, error(2): " + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(Object o)
    {
        ActivityResult result = (ActivityResult) o;
        CustomizedSearchFragment f = this.fragment;
        // Decides from the permission state as it is now and ignores the result code.
        if (!AppUtils2.hasPermissions(f.mActivity, AppUtils2.contactPermissions)) {
            //permission not granted by the user
            AppLogger.debug("contact permission denied by the user onActivityResult");
        } else {
            f.preferenceHelper.setBooleanValue("com.eltavik.account_manager.contact_sync_allowed", true);
            AppUtils.requestSync(f.requireContext(), "picker");
            f.searchWithCurrentQuery();
        }
    }
}
