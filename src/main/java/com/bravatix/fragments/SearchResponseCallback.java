/*
 * Handles Retrofit results for ContactSearchFragment2's paged server searches. Mode 0 serves the
 * shared-contacts section (section 2, list sharedResults, flag isSharedSearching); any other mode
 * serves the user section (section 3, userResults, isUserSearching). On a failure or an
 * unsuccessful response, the section's list is cleared, given a single error entry and refreshed.
 * A successful body is used only when its search text matches the fragment's current query. Flag 0
 * marks the first page; any other flag appends a later page after the trailing load-more entry is
 * removed.
 */
package com.bravatix.fragments;

import com.bravatix.models.ApiError;
import com.bravatix.models.SharedContactResult;
import com.bravatix.utils.AppLogger;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SearchResponseCallback implements Callback {

    public final int mode;
    public final ContactSearchFragment2 fragment;
    /**
     * Zero for a first-page request, any other value for a follow-up page.
     */
    public final int flag;

    public SearchResponseCallback(ContactSearchFragment2 contactSearchFragment2, int flag, int mode) {
        this.mode = mode;
        this.fragment = contactSearchFragment2;
        this.flag = flag;
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        switch (this.mode) {
            case 0:
                ContactSearchFragment2 contactSearchFragment2 = this.fragment;
                // The busy flag is cleared before the error entry goes in, so the section no
                // longer counts as searching.
                contactSearchFragment2.isSharedSearching = false;
                String message = new ApiError(th).getMessage();
                contactSearchFragment2.sharedResults.clear();
                // The whole list is replaced, not appended to, so an error on a later page also
                // drops the pages already shown.
                contactSearchFragment2.sharedResults.add(ContactSearchFragment2.createErrorResult(contactSearchFragment2, message, 2));
                contactSearchFragment2.refreshResults(2, true);
                return;
            default:
                ContactSearchFragment2 contactSearchFragment22 = this.fragment;
                contactSearchFragment22.isUserSearching = false;
                String message2 = new ApiError(th).getMessage();
                contactSearchFragment22.userResults.clear();
                contactSearchFragment22.userResults.add(ContactSearchFragment2.createErrorResult(contactSearchFragment22, message2, 3));
                contactSearchFragment22.refreshResults(3, true);
                return;
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        boolean isFirstPage;
        switch (this.mode) {
            case 0:
                ContactSearchFragment2 contactSearchFragment2 = this.fragment;
                if (!response.isSuccessful()) {
                    contactSearchFragment2.isSharedSearching = false;
                    String message = new ApiError(response).getMessage();
                    contactSearchFragment2.sharedResults.clear();
                    contactSearchFragment2.sharedResults.add(ContactSearchFragment2.createErrorResult(contactSearchFragment2, message, 2));
                    contactSearchFragment2.refreshResults(2, true);
                    return;
                }
                SharedContactResult sharedContactResult = (SharedContactResult) response.body();
                // A body for an older query is dropped without touching isSharedSearching, which
                // stays set until a matching response arrives.
                if (sharedContactResult != null && contactSearchFragment2.isCurrentQuery(sharedContactResult.getSearchText())) {
                    contactSearchFragment2.isSharedSearching = false;
                    int totalSharedContacts = sharedContactResult.getTotalSharedContacts();
                    // A total of -1 is not passed to errorReporter; any other value, including 0,
                    // is stored as a string.
                    if (totalSharedContacts != -1) {
                        contactSearchFragment2.errorReporter.setStringValue("shared_aceess_contact_total", String.valueOf(totalSharedContacts));
                    }
                    if (this.flag != 0) {
                        // The trailing placeholder is removed before the next page is added, so it
                        // doesn't end up between two pages.
                        contactSearchFragment2.removeTrailingPlaceholder();
                        isFirstPage = false;
                    } else {
                        isFirstPage = true;
                    }
                    // onSharedContactsReceived gets the section's list and id, and isFirstPage
                    // tells it whether this is the first page.
                    ContactSearchFragment2.onSharedContactsReceived(contactSearchFragment2, sharedContactResult, contactSearchFragment2.sharedResults, 2, isFirstPage);
                    return;
                }
                return;
            default:
                ContactSearchFragment2 contactSearchFragment22 = this.fragment;
                if (!response.isSuccessful()) {
                    contactSearchFragment22.isUserSearching = false;
                    String message2 = new ApiError(response).getMessage();
                    contactSearchFragment22.userResults.clear();
                    contactSearchFragment22.userResults.add(ContactSearchFragment2.createErrorResult(contactSearchFragment22, message2, 3));
                    contactSearchFragment22.refreshResults(3, true);
                    return;
                }
                SharedContactResult sharedContactResult2 = (SharedContactResult) response.body();
                if (sharedContactResult2 != null) {
                    if (contactSearchFragment22.isCurrentQuery(sharedContactResult2.getSearchText())) {
                        contactSearchFragment22.isUserSearching = false;
                        isFirstPage = true;
                        // Paging works as in mode 0, but the trailing entry is checked inline.
                        // With 21 entries, index 20 is removed only when isLoadMoreAt reports it
                        // as the load-more entry; an empty or null list is left alone.
                        if (this.flag != 0) {
                            ArrayList arrayList = contactSearchFragment22.userResults;
                            if (arrayList != null && arrayList.size() != 0) {
                                int lastIndex = arrayList.size() - 1;
                                if (ContactSearchFragment2.isLoadMoreAt(arrayList, lastIndex)) {
                                    arrayList.remove(lastIndex);
                                }
                            }
                            isFirstPage = false;
                        }
                        ContactSearchFragment2.onSharedContactsReceived(contactSearchFragment22, sharedContactResult2, contactSearchFragment22.userResults, 3, isFirstPage);
                    }
                    // This runs for every non-null body, even for a stale query. The task runs on
                    // a new thread.
                    try {
                        new Thread(new SyncTaskRunnable(sharedContactResult2, 2)).start();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // A successful response with no body is only logged; isUserSearching stays set and
                // userResults is unchanged.
                AppLogger.logError("Search Response from server is null. ");
                return;
        }
    }
}
