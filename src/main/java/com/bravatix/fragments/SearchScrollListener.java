/*
 * Starts online contact searches from list scrolling: once per distinct query, when the user
 * scrolls within five items of the end and the fragment's online search is on, it rebuilds the
 * fragment's displayItems list of planks. Shared contacts come from the static result cache keyed
 * by query text or, on a miss, from an enqueued request answered by FragmentCallback, with a count
 * plank added when the adapter and section pinner exist. A create plank for the query is then
 * appended and the adapter refreshed, after which user results come from CacheManager if still
 * current, or from a searchUser request answered through pinnerListener.
 */
package com.bravatix.fragments;

import android.util.Log;
import android.widget.AbsListView;

import androidx.appcompat.widget.SearchView;

import ui.DialogUtils;
import app.network.ApiClientManager;

import com.google.gson.JsonObject;
import com.bravatix.R;
import com.bravatix.adapters.ContactCursorAdapter;
import com.bravatix.models.PlankItem;
import com.bravatix.models.SearchContactsResponse;
import com.bravatix.models.SearchInput;
import com.bravatix.models.SharedContactResult;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.CacheManager;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/*
 ===============================================================================================
 SCROLL list, create search
 ===============================================================================================
 */
public final class SearchScrollListener implements AbsListView.OnScrollListener {

    public final SearchFragment fragment;
    /**
     * Last query that started a search. Comparison is case-insensitive, so "Ann" after "ann"
     * starts nothing; disabling online search resets it to empty so the next query runs again.
     */
    public String lastQuery;

    public SearchScrollListener(final SearchFragment src) {
        fragment = src;
        lastQuery = "";
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!fragment.onlineSearchEnabled) {
            // Set lastQuery to empty string until we have valid data.
            lastQuery = "";
            return;
        }

        SearchView searchView = fragment.searchView;
        if (searchView != null) {
            // A null query never passes the test below, so nothing runs until the view has text.
            String q = searchView.getQuery() == null ? null : fragment.searchView.getQuery().toString();

            // Run once per query, and only when the scroll is near the end of the list.
            if (q != null && !q.equalsIgnoreCase(lastQuery) && firstVisibleItem + visibleItemCount >= totalItemCount - 5) {
                // Recorded before the network check, so a query that met no network is not tried
                // again by further scrolling until its text changes. Trigger example: 40 items
                // with 10 visible fire once firstVisibleItem reaches 25, since 25 + 10 >= 40 - 5.
                lastQuery = q;

                // Clear previous planks to substitute with fresh & complete planks.
                ArrayList planks = fragment.displayItems;

                // Do now online search
                if (!DialogUtils.isNetworkAvailable(fragment.mActivity)) {
                    // With no network only a message is shown and the planks are left untouched.
                    DialogUtils.showMessage(fragment.mActivity, 1, fragment.getString(R.string.no_network_connection));
                } else if (fragment.searchView.getQuery() != null) {
                    // planks is the fragment's own displayItems list, not a copy, so this clears
                    // what the fragment shows until planks are added back below.
                    planks.clear();
                    q = fragment.searchView.getQuery().toString();
                    if (q != null) {
                        // Search the shared contacts, from the cached results if present.
                        if (fragment.searchView != null && fragment.searchView.getQuery() != null) {
                            String sharedQuery = fragment.searchView.getQuery().toString();
                            BravaTixApiClient2 sharedApiClient = ApiClientManager.getShortInstance().plainClient;
                            SearchInput searchInput = new SearchInput();
                            searchInput.setText(sharedQuery);
                            // The cache is static on SearchFragment, so it outlives this listener
                            // and is read by the exact current query text.
                            LinkedHashMap cachedResults = SearchFragment.resultCache;
                            SharedContactResult cachedResult = null;
                            if (cachedResults.size() > 0) {
                                SearchView currentView = fragment.searchView;
                                cachedResult = (SharedContactResult) cachedResults.get(currentView == null
                                        || currentView.getQuery() == null ? null : fragment.searchView.getQuery().toString());
                            }
                            // A cache hit shows the stored shared results and skips both the count
                            // plank and the shared request.
                            if (cachedResult != null) {
                                fragment.showSharedResults(cachedResult);
                            } else {
                                if (fragment.contactsAdapter != null && fragment.sectionPinner != null) {
                                    AccountDataStore intouchAccountManager = fragment.mIntouchAccountManager;
                                    String count;
                                    // The searchable count comes from the account's user data;
                                    // without an account it is null.
                                    if (intouchAccountManager.getAccount() != null) {
                                        count = intouchAccountManager.accountManager.getUserData(intouchAccountManager.account,
                                                "searchable_contacts_count");
                                        if (count == null) {
                                            try {
                                                Log.i("d", "#getSearchableContacts no value stored using default, true");
                                            } catch (Exception e) {
                                                String message = ("Humanity is cursed with this error " + e.getMessage());
                                                Log.i("d", message);
                                            }
                                        }
                                    } else {
                                        count = null;
                                    }
                                    // Example: a stored count of "12" parses to 12, which is above
                                    // 0, and picks the count string with "12"; an empty count maps
                                    // to -1 and "0" to 0, both picking the plain string. A
                                    // non-numeric value makes Integer.parseInt throw
                                    // NumberFormatException.
                                    String countText = (AppUtils.isEmpty(count) ? -1 : Integer.parseInt(count)) > 0
                                            ? fragment.getString(R.string.search_shared_contacts_count, count) : fragment.getString(R.string.search_shared_contacts);
                                    for (int i = 0; i < planks.size() - 1; i++) {
                                        planks.remove(i);
                                    }
                                    // Network is checked again here, so the label becomes the
                                    // no-network text if connectivity dropped after the first
                                    // check.
                                    String label = !DialogUtils.isNetworkAvailable(fragment.mActivity)
                                            ? fragment.getString(R.string.no_network_connection) : countText;
                                    // Clickable plank with no query or action, placed under the
                                    // shared section.
                                    PlankItem countPlank = new PlankItem(null, null, "clickable", label);
                                    countPlank.setSectionName(fragment.getString(R.string.search_section_shared));
                                    planks.add(countPlank);
                                    fragment.contactsAdapter.notifyDataSetChanged();
                                } else {
                                    AppLogger.warn("Something wrong with the list");
                                }
                                // Sent whether or not the count plank was added; FragmentCallback
                                // receives the fragment, the query it was sent for and the
                                // constant 1.
                                sharedApiClient.searchSharedContact(searchInput)
                                        .enqueue(new FragmentCallback(fragment, sharedQuery, 1));
                            }
                        } else {
                            AppLogger.error("Searching API requested without any user input to search");
                        }

                        // Appended on every pass through this branch, cached or not: a clickable
                        // plank carrying the query and the in-app user search action, labelled
                        // with the query text.
                        PlankItem mPlankItem = new PlankItem(q,
                                PlankItem.SearchAction.SEARCH_ACTION_INTOUCH_USER,
                                "clickable",
                                fragment.getString(R.string.create_plank_append, fragment.searchView.getQuery()));
                        mPlankItem.setSectionName(fragment.getString(R.string.section_separator_friend, fragment.getString(R.string.app_name)));
                        planks.add(mPlankItem);

                        // Notify adapter of data set change.
                        ContactCursorAdapter adapter = fragment.contactsAdapter;
                        if (adapter != null) {
                            // The adapter is given the same list object before it is refreshed.
                            adapter.plankItems = planks;
                            adapter.notifyDataSetChanged();
                        }

                        if (fragment.searchView.getQuery() != null) {
                            q = fragment.searchView.getQuery().toString();
                            if (q != null) {
                                String input = q.trim();
                                // Whitespace-only input stops here, so no user search runs.
                                if (!AppUtils.isEmpty(input)) {
                                    BravaTixApiClient2 mApiClient = ApiClientManager.getShortInstance().plainClient;
                                    JsonObject mRequestObject = new JsonObject();
                                    mRequestObject.addProperty("input", input);

                                    // Fetch from cache.
                                    Object r = CacheManager.get(input, false);
                                    // A cached SearchContactsResponse is shown only while it
                                    // matches the search view's query; a stale one is neither
                                    // shown nor requested again. Anything else, including no
                                    // cached entry, sends searchUser with pinnerListener as the
                                    // callback.
                                    if (r instanceof SearchContactsResponse) {
                                        SearchContactsResponse response = (SearchContactsResponse) r;
                                        if (response != null) {
                                            // Check if the response is valid for current search view
                                            if (OnlineSearchFragment.isResponseCurrent(fragment.searchView, response)) {
                                                fragment.showApiResults(null, response.getResults());
                                            }
                                        } else {
                                            // Send again, so that we get the list
                                            mApiClient.searchUser(input, false).enqueue((retrofit2.Callback) fragment.pinnerListener);
                                        }
                                    } else {
                                        // Send again, so that we get the list
                                        mApiClient.searchUser(input, false).enqueue((retrofit2.Callback) fragment.pinnerListener);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
