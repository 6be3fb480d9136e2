/*
 * Searches contacts over the network and shows the hits in a selectable list. Typing goes to
 * SearchQueryListener, replies handled by OnlineSearchCallback reach showResults or
 * showEmptyMessage, and row taps go to another OnlineSearchCallback that toggles selection in the
 * adapter. showResults discards any reply whose query no longer matches the search box and reuses
 * one adapter across searches.
 */
package com.bravatix.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.network.ApiClientManager;
import com.bravatix.R;
import com.bravatix.models.IContact;
import com.bravatix.models.SearchContactsResponse;
import com.bravatix.adapters.ContactSelectionAdapter;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.CacheManager;
import com.bravatix.utils.TapItemTouchListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;

public class OnlineSearchFragment extends BaseFragment {
    // UI
    public SearchView searchView;
    public SuperRecyclerView recyclerView;
    public View emptyView;

    // DATA
    public ContactSelectionAdapter adapter;
    public BravaTixApiClient2 apiClient;
    public final CacheManager responseCache = new CacheManager();
    /**
     * Row taps use a separate instance created in onViewCreated; the two share no state beyond
     * this fragment.
     */
    public final OnlineSearchCallback responseCallback = new OnlineSearchCallback(this);

    // LISTENER
    public final SearchQueryListener queryListener = new SearchQueryListener(this);

    public OnlineSearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        ApiClientManager manager = ApiClientManager.getShortInstance();
        // Takes the plain client from ApiClientManager's short instance once per fragment
        // creation.
        apiClient = manager.plainClient;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // list view
        recyclerView = (SuperRecyclerView) view.findViewById(R.id.row_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // empty view
        emptyView = recyclerView.getEmptyView();
        searchView = (SearchView) view.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(queryListener);
        recyclerView.getRecyclerView().addOnItemTouchListener(new TapItemTouchListener(mActivity, new OnlineSearchCallback(this)));
        showEmptyMessage(getString(R.string.online_search_prompt));
    }

    /**
     * Show empty message.
     *
     * @param message The message to show in emptyView's text view.
     */
    public final void showEmptyMessage(String message) {
        // Hides the progress spinner before showing the text; a missing view or text view is
        // logged and nothing is shown.
        if (emptyView != null) {
            recyclerView.getProgressView().setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) emptyView.findViewById(R.id.empty_list_txt);
            if (textView != null) {
                textView.setText(message);
            } else {
                AppLogger.error("Empty view -> textview is null....");
            }
        } else {
            AppLogger.error("Empty view is null....");
        }
    }


    /**
     * Checks current {@link SearchView} query and compare with provided {@link
     * SearchContactsResponse}'s query. Informs the caller if responses are same.
     *
     * @return Whether the provided {@code response}'s query is same as {@code searchView}'s query.
     */
    public static boolean isResponseCurrent(SearchView searchView, SearchContactsResponse response) {
        if (searchView == null) {
            AppLogger.error("SearchView null");
            return false;
        }
        if (response == null) {
            AppLogger.error("Search response is null");
            return false;
        }

        // Compares the box text with the query the response was made for, e.g. a reply for "ann"
        // arriving after the user typed "anna" gives false; TextUtils.equals treats two nulls as
        // equal and one null as different.
        CharSequence currentQuery = searchView.getQuery();
        if (currentQuery == null)
            return false;
        String curQueryStr = String.valueOf(currentQuery);
        String responseQueryStr = response.getQuery();

        if (TextUtils.equals(curQueryStr, responseQueryStr))
            return true;

        return false;
    }

    public final void showResults(SearchContactsResponse searchContactsResponse) {
        AppLogger.debug("Entered here");
        ArrayList<IContact> results = null;
        if (searchContactsResponse != null) {
            results = searchContactsResponse.getResults();
        } else {
            AppLogger.debug("SearchResp is null. List will show no results.");
        }
        // Stale or null responses stop here, before analytics and any list change, so the previous
        // results stay on screen.
        if (!isResponseCurrent(searchView, searchContactsResponse))
            return;
        AppLogger.debug("No query, going to clear adapter.");
        // Logs the result count, 0 when the response has no list.
        mAnalytics.sendEvent("search_contacts_online", "search", results != null ? (long) results.size() : 0l, null);

        if (adapter != null && adapter.contacts != null) {
            adapter.contacts.clear();
            adapter.notifyDataSetChanged();
        }

        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // The adapter is created once from the first results; later searches clear its list and
        // copy the new results in, notifying after each step.
        if (adapter == null) {
            adapter = new ContactSelectionAdapter(mActivity, results);
        } else {
            int resultsCount = results == null ? 0 : results.size();
            if (adapter.contacts != null) {
                adapter.contacts.clear();
                adapter.notifyDataSetChanged();
            }
            if (results != null && adapter.contacts != null) {
                adapter.contacts.addAll(results);
                adapter.notifyDataSetChanged();
            }
        }

        // Set on every call, so a newly created adapter is attached as well.
        recyclerView.setAdapter(adapter);
    }
}
