/*
 * Runs search work for ContactSearchFragment2, with the mode choosing the task. Mode 2 checks the
 * query text and starts a new thread that runs mode 0. Mode 0 searches the local contact cache,
 * adds each resolved contact to the fragment, then posts a SearchTask (mode 0) to the UI thread.
 * Mode 1 applies the organization filter, and any other mode searches within the fragment's
 * selected space; both use the stored query.
 */
package com.bravatix.fragments;

import com.bravatix.models.IContact;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.ContactUtils;

import app.feed.query.UserInfoCache;
import app.videocompression.ErrorLogger;
import net.BravaTix.BravaTix;

import java.util.List;

public final class ContactSearchRunnable implements Runnable {

    public final int mode;
    public final ContactSearchFragment2 fragment;
    public final String query;

    public ContactSearchRunnable(ContactSearchFragment2 contactSearchFragment2, String query, int mode) {
        this.mode = mode;
        this.fragment = contactSearchFragment2;
        this.query = query;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                String query = this.query;
                ContactSearchFragment2 contactSearchFragment2 = this.fragment;
                contactSearchFragment2.getClass();
                try {
                    // The cache is searched with the full-text form of the query, but the raw text
                    // is what goes to addContactIfAbsent below.
                    String normalize = ContactUtils.toFtsQuery(query);
                    List<UserInfoCache> results;
                    // Setting includeGroups widens the search from persons only to all user info
                    // entries.
                    if (!contactSearchFragment2.includeGroups) {
                        results = BravaTix.instance.getContactCache().searchPersonsByText(normalize);
                    } else {
                        results = BravaTix.instance.getContactCache().searchUserInfo(normalize);
                    }
                    // An empty or missing result list returns without posting anything to the UI
                    // thread, so the visible list stays as it was.
                    if (AppUtils.hasItems(results)) {
                        for (UserInfoCache userInfoCache : results) {
                            IContact contact = userInfoCache.resolveContact();
                            // Cache entries that don't resolve to a contact are skipped, and the
                            // loop continues.
                            if (contact != null) {
                                contactSearchFragment2.addContactIfAbsent(contact, query, contactSearchFragment2.isLocalSearchEnabled);
                            }
                        }
                        // addContactIfAbsent runs on this worker thread; only the refresh is
                        // posted to the UI thread, since views may only be touched there.
                        contactSearchFragment2.mActivity.runOnUiThread(new SearchTask(contactSearchFragment2, 0));
                        return;
                    }
                    return;
                } catch (Exception e) {
                    ErrorLogger.logException(e, "searchLocalContactsFromCache exception: ");
                    return;
                }
            case 1:
                ContactSearchFragment2 contactSearchFragment22 = this.fragment;
                System.currentTimeMillis();
                contactSearchFragment22.applyOrganizationFilter(this.query);
                return;
            case 2:
                ContactSearchFragment2 contactSearchFragment23 = this.fragment;
                contactSearchFragment23.getClass();
                String searchText = this.query;
                // Blank text starts no thread, so nothing is searched.
                if (AppUtils.hasText(searchText)) {
                    new Thread(new ContactSearchRunnable(contactSearchFragment23, searchText, 0)).start();
                    return;
                }
                return;
            default:
                ContactSearchFragment2 contactSearchFragment24 = this.fragment;
                // selectedContact is dereferenced directly, so this mode needs a contact to be
                // selected first.
                contactSearchFragment24.searchInSpace(contactSearchFragment24.selectedIndex, contactSearchFragment24.selectedContact.getUser_iuid(), this.query);
                return;
        }
    }
}
