/*
 * Reacts to search text changes for several fragments; the mode picks both the owner's fragment
 * type and the behavior. Mode 0 drives ContactsListFragment2's search: typed text hides the
 * contact list, shows the results and runs searchContacts, while empty text swaps them back and
 * calls refreshSearch. Mode 1 notifies ContactSearchFragment2, and mode 2 switches
 * SearchableContactFragment between its empty state and content after each edit. Any other mode
 * updates ContactsPickerFragment's clear button, unsaved-number plank and embedded search. The
 * owner must be of the type its mode casts to.
 */
package com.bravatix.fragments;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import analytics.AnalyticsHelper;
import app.videocompression.ErrorLogger;

public final class SearchTextWatcher implements TextWatcher {

    public final int mode;
    public final BaseFragment owner;

    public SearchTextWatcher(BaseFragment baseFragment, int mode) {
        this.mode = mode;
        this.owner = baseFragment;
    }


    @Override
    public final void afterTextChanged(Editable editable) {
        // Only mode 2 acts after the edit; the other modes do their work in onTextChanged.
        switch (this.mode) {
            case 0:
            case 1:
            default:
                return;
            case 2:
                SearchableContactFragment searchableContactFragment = (SearchableContactFragment) this.owner;
                // A null Editable counts as empty, so the empty state is shown.
                if (editable == null || AppUtils.isEmpty(editable.toString())) {
                    searchableContactFragment.showEmptyState();
                    return;
                } else {
                    searchableContactFragment.showContent();
                    return;
                }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        switch (this.mode) {
            default:
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        BaseFragment baseFragment = this.owner;
        switch (this.mode) {
            case 0:
                // A null sequence is logged as "no text change" and runs no search.
                if (charSequence != null) {
                    try {
                        String text = charSequence.toString();
                        if (text == null) {
                            return;
                        }
                        ContactsListFragment2 contactsListFragment2 = (ContactsListFragment2) baseFragment;
                        // Non-empty text shows the results view and hides the full list, each only
                        // when the view exists; searchActive is false while a query is typed and
                        // becomes true again once the text is cleared.
                        if (text.length() > 0) {
                            contactsListFragment2.searchActive = false;
                            String tag = AppLogger.TAG;
                            if (contactsListFragment2.searchResultsView != null) {
                                contactsListFragment2.searchResultsView.setVisibility(View.VISIBLE);
                            }
                            if (contactsListFragment2.contactsListView != null) {
                                contactsListFragment2.contactsListView.setVisibility(View.GONE);
                            }
                        }
                        if (text.length() >= 1) {
                            String tag = AppLogger.TAG;
                            contactsListFragment2.mAnalytics.getClass();
                            AnalyticsHelper.sendEvent("dblist_contacts_list", "search_db_list", null, null);
                            contactsListFragment2.searchQuery = text;
                            // The list header is hidden during search and its position reset to 0;
                            // clearing the text restores the custom-header setting and
                            // selectedPosition.
                            contactsListFragment2.contactAdapter.showHeader = false;
                            contactsListFragment2.contactAdapter.headerPosition = 0;
                            contactsListFragment2.searchContacts(text);
                            return;
                        } else if (text.length() == 0) {
                            contactsListFragment2.getClass();
                            String tag = AppLogger.TAG;
                            if (contactsListFragment2.searchResultsView != null) {
                                contactsListFragment2.searchResultsView.setVisibility(View.GONE);
                            }
                            if (contactsListFragment2.contactsListView != null) {
                                contactsListFragment2.contactsListView.setVisibility(View.VISIBLE);
                            }
                            contactsListFragment2.searchActive = true;
                            contactsListFragment2.contactAdapter.showHeader = contactsListFragment2.isCustomHeaderEnabled;
                            contactsListFragment2.contactAdapter.headerPosition = contactsListFragment2.selectedPosition;
                            contactsListFragment2.refreshSearch();
                            return;
                        } else {
                            String tag = AppLogger.TAG;
                            contactsListFragment2.contactAdapter.showHeader = contactsListFragment2.isCustomHeaderEnabled;
                            contactsListFragment2.contactAdapter.headerPosition = contactsListFragment2.selectedPosition;
                            contactsListFragment2.loadContactsInBackground(true);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                AppLogger.logError("contactUI: No text change");
                return;
            case 1:
                ((ContactSearchFragment2) baseFragment).onSearchTextChanged(null);
                return;
            case 2:
                return;
            default:
            ContactsPickerFragment contactsPickerFragment = (ContactsPickerFragment) baseFragment;
            if (AppUtils.isEmpty(charSequence.toString())) {
                contactsPickerFragment.clearButton.setVisibility(View.GONE);
            } else {
                contactsPickerFragment.clearButton.setVisibility(View.VISIBLE);
            }
            String query = charSequence.toString();
            contactsPickerFragment.getClass();
            try {
                String unsavedPlankHeader = contactsPickerFragment.options.getUnsavedPlankHeader();
                // When the options turn the unsaved-contact plank off, the plank stays hidden and
                // the header keeps its default text, whatever is typed.
                if (!contactsPickerFragment.options.isShowAddUnsavedContactPlank()) {
                    contactsPickerFragment.plankView.setVisibility(View.GONE);
                    contactsPickerFragment.headerView.setText(AppUtils.toStyledText(unsavedPlankHeader, unsavedPlankHeader));
                } else {
                    String queryText = query.toString();
                    // The plank appears only for queries of at least 5 characters that are all
                    // digits. "12345" shows it, with the header from R.string.add_unsaved_contact
                    // filled with the query; "1234" and "12a45" hide it and keep the default
                    // header.
                    if (AppUtils.isEmpty(queryText) || queryText.length() < 5) {
                        contactsPickerFragment.headerView.setText(AppUtils.toStyledText(unsavedPlankHeader, unsavedPlankHeader));
                        contactsPickerFragment.plankView.setVisibility(View.GONE);
                    } else {
                        if (TextUtils.isDigitsOnly(query)) {
                            unsavedPlankHeader = contactsPickerFragment.getString(R.string.add_unsaved_contact, query);
                            contactsPickerFragment.plankView.setVisibility(View.VISIBLE);
                        }
                        else {
                            contactsPickerFragment.plankView.setVisibility(View.GONE);
                        }
                        contactsPickerFragment.headerView.setText(AppUtils.toStyledText(unsavedPlankHeader, unsavedPlankHeader));

                    }
                }
            } catch (Exception e2) {
                // Plank failures are logged so the search below still runs.
                ErrorLogger.logException(e2, "handleAddNewContainerPlankVisibility exception: ");
            }
            contactsPickerFragment.chipGroup.getChildCount();
            String searchText = charSequence.toString();
            Fragment searchFragment = contactsPickerFragment.getSearchFragment();
            // The text reaches the embedded search only when it is a CustomizedSearchFragment; the
            // old query moves to previousSearchText before currentQuery takes the new text and the
            // search runs.
            if (searchFragment instanceof CustomizedSearchFragment) {
                CustomizedSearchFragment customizedSearchFragment = (CustomizedSearchFragment) searchFragment;
                customizedSearchFragment.previousSearchText = customizedSearchFragment.currentQuery;
                customizedSearchFragment.currentQuery = searchText;
                customizedSearchFragment.searchWithCurrentQuery();
                return;
            } else {
                String tag = AppLogger.TAG;
                return;
            }
        }
    }

}
