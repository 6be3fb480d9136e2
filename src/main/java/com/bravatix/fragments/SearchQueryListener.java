/*
 * Runs contact search as the SearchView text changes, on behalf of an OnlineSearchFragment. A
 * query of three or more characters is answered from a cached SearchContactsResponse for that
 * exact text when one exists. Otherwise the list is swapped for the progress view and a searchUser
 * request is queued, with its result going to the owner's responseCallback. Shorter queries never
 * reach the network: cached results are shown, empty text clears the results, and anything else is
 * only logged.
 */
package com.bravatix.fragments;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;

import com.bravatix.models.SearchContactsResponse;
import com.bravatix.restapi2.BravaTixApiClient2;
import app.network.ApiClientFactory;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.CacheManager;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

/**
 * A public callback class to register with {@link SearchView} when derived from
 * {@link OnlineSearchFragment}
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {

    @NonNull
    public final OnlineSearchFragment owner;

    public SearchQueryListener(@NonNull OnlineSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets SearchView handle submit in its default way, because searching
        // already happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String query) {

        if (query != null) {
            if (query.length() >= 3){
                // The cache key is the raw query text, so the same letters in a different case or
                // with extra spaces count as a miss.
                Object object = CacheManager.get(query, false);
                if (object instanceof SearchContactsResponse) {
                    SearchContactsResponse response = (SearchContactsResponse) object;
                    if (null != response) {
                        String logTag = AppLogger.TAG;
                        owner.showResults(response);
                        return true;
                    }
                }

                String logTag = AppLogger.TAG;
                // show the progress view in place of the list
                SuperRecyclerView recyclerView = owner.recyclerView;
                // Only the progress view stays visible until the owner's callback shows results.
                recyclerView.getRecyclerView().setVisibility(View.GONE);
                recyclerView.getEmptyView().setVisibility(View.INVISIBLE);
                recyclerView.getProgressView().setVisibility(View.VISIBLE);

                BravaTixApiClient2 apiClient = owner.apiClient;
                String baseUrl = ApiClientFactory.baseUrl;
                // Every uncached change of three or more characters starts its own request;
                // earlier requests are not cancelled here.
                apiClient.searchUser(query, false).enqueue(owner.responseCallback);
            } else {
                // short queries are answered from the cache only
                Object object = CacheManager.get(query, false);
                if (object instanceof SearchContactsResponse) {
                    SearchContactsResponse response = (SearchContactsResponse) object;
                    if (null != response) {
                        String logTag = AppLogger.TAG;
                        owner.showResults(response);
                        return true;
                    }
                }

                if (query.length() == 0) {
                    AppLogger.info("User cleared all the text");
                    owner.showResults(null);
                } else {
                    AppLogger.info("Less then 3 chars as well as the result was not cached.");
                }
            }
            // True marks the change as handled; a null query returns false instead.
            return true;
        }
        return false;
    }

}
