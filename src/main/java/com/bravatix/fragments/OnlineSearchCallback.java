/*
 * Serves the online contact search both as the tap handler that toggles a result's selection and
 * as the Retrofit callback for the search request. Replies and failures are dropped once the
 * fragment is detached; otherwise the progress spinner is hidden and either the results go to
 * showResults or an error text goes to the empty view, with a generic snackbar when the error has
 * no text.
 */
package com.bravatix.fragments;

import android.view.View;

import com.bravatix.models.ApiError;
import com.bravatix.models.IContact;
import com.bravatix.models.SearchContactsResponse;

import java.util.ArrayList;

import com.bravatix.adapters.ContactSelectionAdapter;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.CacheManager;
import com.bravatix.utils.ItemTapListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.net.HttpURLConnection;

/**
 * {@link Callback} for search contacts api call response.
 */
public final class OnlineSearchCallback implements ItemTapListener, Callback<SearchContactsResponse> {
    public final OnlineSearchFragment fragment;
    public OnlineSearchCallback(OnlineSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemTapped(int index) {
        //TODO: try replacing this with CheckedTextView
        ContactSelectionAdapter adapter = fragment.adapter;
        boolean isChecked;
        // Index -1 counts as unselected; otherwise the contact at that index is looked up and its
        // selection flipped, with an analytics event carrying the index.
        if (index == -1) {
            isChecked = false;
        } else {
            ArrayList contacts = adapter.contacts;
            IContact contact = contacts != null ? (IContact) contacts.get(index) : null;
            isChecked = contact != null && adapter.isContactSelected(contact);
        }
        if (isChecked) {
            fragment.mAnalytics.sendEvent("search_contacts_online", "deselect", (long) index, null);
            fragment.adapter.setChecked(index, false);
        } else {
            fragment.mAnalytics.sendEvent("search_contacts_online", "select", (long) index, null);
            fragment.adapter.setChecked(index, true);
        }
    }

    @Override
    public void onResponse(Call<SearchContactsResponse> call, Response<SearchContactsResponse> response) {
        // The fragment's views may be gone after detaching, so a late reply does nothing.
        if (!fragment.isAdded())
            return;

        fragment.recyclerView.getProgressView().setVisibility(View.GONE);

        // Only code 200 counts as success; any other status, including other 2xx codes, takes the
        // error path.
        if (response.code() == HttpURLConnection.HTTP_OK) {
            SearchContactsResponse searchContactsResponse = response.body();

            if (searchContactsResponse != null) {
                // The body is cached under its own query before display; showResults may still
                // drop it if the search box text has changed.
                CacheManager.put(searchContactsResponse, searchContactsResponse.getQuery());
                searchContactsResponse.getCount();
                fragment.showResults(searchContactsResponse);
            }
        } else {
            String errMsg = new ApiError(response).getMessage();
            if (!AppUtils.isEmpty(errMsg)) {
                fragment.showEmptyMessage(errMsg);
            } else {
                AppUtils.showSnackbar(fragment.getView(), ApiError.MESSAGE_GENERIC);
            }
        }
    }

    @Override
    public void onFailure(Call<SearchContactsResponse> call, Throwable t) {
        if (!fragment.isAdded())
            return;

        fragment.recyclerView.getProgressView().setVisibility(View.GONE);
        String errMsg = new ApiError(t).getMessage();
        if (!AppUtils.isEmpty(errMsg))
            fragment.showEmptyMessage(errMsg);
        else
            AppUtils.showSnackbar(fragment.getView(), ApiError.MESSAGE_GENERIC);
    }
}
