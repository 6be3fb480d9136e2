/*
 * Gives ContactSearchFragment2 one object that serves several callback interfaces. It hides the
 * keyboard on a bus event, opens contact details on selection, and accepts local search results.
 * It also acts as the Retrofit callback for the server (intouch) search and starts a
 * SearchCursorTask through execute. Local and server results are both checked against the
 * fragment's current query, so answers for outdated text are dropped.
 */
package com.bravatix.fragments;

import android.os.AsyncTask;

import app.search.SearchCallback;

import app.util.fn.ValueConsumer;

import app.chat.observers.ChatRoomState;

import com.bravatix.adapters.homescreenv2.adapters.ActionCallback;
import com.bravatix.adapters.homescreenv2.adapters.ContactSelectListener;
import com.bravatix.models.ApiError;
import com.bravatix.models.IContact;
import com.bravatix.models.SharedContactResult;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SearchCallbacks implements ValueConsumer, ContactSelectListener, Callback, ActionCallback, SearchCallback {
    public final ContactSearchFragment2 fragment;

    public SearchCallbacks(ContactSearchFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        String tag = AppLogger.TAG;
        // The cursor task gets this object as its callback, with argument 0.
        new SearchCursorTask(this, 0).execute(new String[0]);
    }

    @Override
    public void accept(Object event) {
        // Every event is cast to ChatRoomState. Only the one named "hide_keyboard_event"
        // (case-insensitive) acts, and all others are ignored.
        if (((ChatRoomState) event).name.equalsIgnoreCase("hide_keyboard_event")) {
            ContactSearchFragment2 fragment = this.fragment;
            AppUtils.hideKeyboard(fragment.mActivity, fragment.searchInput);
        }
    }

    @Override
    public void select(IContact iContact, String source) {
        ContactSearchFragment2.openContactDetails(this.fragment.mActivity, iContact, source);
    }

    @Override
    public void onResults(String searchText, ArrayList results) {
        String queryText = this.fragment.getQueryText();
        // Results are dropped when either the search text or the clean query is empty. Otherwise
        // they are kept if they match the raw or the cleaned query, ignoring case.
        if (!AppUtils.isNullOrEmpty(searchText) && !AppUtils.isNullOrEmpty(this.fragment.getCleanQuery())) {
            // Only results for the current query are shown
            if (searchText.equalsIgnoreCase(queryText) || searchText.equalsIgnoreCase(this.fragment.getCleanQuery())) {
                ContactSearchFragment2 contactSearchFragment2 = this.fragment;
                contactSearchFragment2.populateLocalResults(searchText, results);
                return;
            }
            String tag = AppLogger.TAG;
        }
    }

    @Override // retrofit2.Callback
    public void onFailure(Call call, Throwable error) {
        ContactSearchFragment2 fragment = this.fragment;
        try {
            // A failed call ends the intouch search state and replaces its results with a single
            // error entry before the refresh. Any exception while doing so is only logged.
            fragment.isIntouchSearching = false;
            fragment.intouchResults.clear();
            fragment.intouchResults.add(ContactSearchFragment2.createErrorResult(fragment, new ApiError(error).getMessage(), 1));
            fragment.refreshResults(1, true);
        } catch (Exception e) {
            AppLogger.logError("Error while setting failure state, error: " + e.getMessage());
        }
    }

    @Override // retrofit2.Callback
    public void onResponse(Call call, Response response) {
        boolean successful = response.isSuccessful();
        ContactSearchFragment2 fragment = this.fragment;
        // A non-successful HTTP response takes the same error path as onFailure, with the message
        // built from the response.
        if (!successful) {
            try {
                fragment.isIntouchSearching = false;
                fragment.intouchResults.clear();
                fragment.intouchResults.add(ContactSearchFragment2.createErrorResult(fragment, new ApiError(response).getMessage(), 1));
                fragment.refreshResults(1, true);
            } catch (Exception e) {
                AppLogger.logError("Error while setting failure state(1), error: " + e.getMessage());
            }
            return;
        }
        SharedContactResult result = (SharedContactResult) response.body();
        if (result != null) {
            // Ignore responses for a search text that is no longer current
            if (fragment.isCurrentQuery(result.getSearchText())) {
                // The task is recorded in runningTasks so the fragment keeps hold of it.
                AsyncTask task = new SearchResultTask(1, this, result).execute(new Void[0]);
                fragment.runningTasks.add(task);
            }
        } else {
            AppLogger.log("Search Response from server is null.");
        }
    }
}
