/*
 * Receives paged results of the contact history request for ContactChangeHistoryFragment. On
 * success it records the total count, appends the page to contactVersions (creating the list on
 * first use) and redraws only when asked. On failure it sets screen state 1 and shows the message.
 */
package com.bravatix.fragments;

import com.bravatix.models.ContactHistoryApiHelper;
import com.bravatix.utils.AppLogger;

import java.util.ArrayList;

public final class HistoryResponseHandler implements ContactHistoryApiHelper.onResponse {
    public final ContactChangeHistoryFragment fragment;

    public HistoryResponseHandler(ContactChangeHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(String message, boolean actionUpdateUi) {
        AppLogger.logError("failed to load more data");

        ContactChangeHistoryFragment fragment = this.fragment;
        fragment.screenState = 1;
        fragment.isReversed = true;
        fragment.showScreen(message, actionUpdateUi);
    }

    @Override
    public void onSuccess(ArrayList contactVersionsPartialList, int count, boolean actionUpdateUi) {
        ContactChangeHistoryFragment fragment = this.fragment;
        // versionCount is the full total, not the size of the list, so the forward bound in
        // HistoryClickListener covers versions not yet fetched.
        fragment.versionCount = count;
        if (fragment.contactVersions == null) {
            fragment.contactVersions = new ArrayList<>();
        }

        fragment.contactVersions.addAll(contactVersionsPartialList);

        // When actionUpdateUi is false, the new versions are stored without changing the screen
        // state or redrawing.
        if (actionUpdateUi) {
            fragment.screenState = 2;
            fragment.isReversed = true;
            fragment.showScreen(null, true);
        }
    }
}
