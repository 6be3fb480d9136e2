/*
 * Handles clicks on search list rows, with behaviour picked by the kind fixed at construction.
 * Kind 0 serves status rows. A clicked ContactSearchResults tag with empty-view type 12 restarts
 * the search for its header group on the fragment reached through the adapter's listener. Any
 * other result tag opens the adapter's permission dialog. Every other kind reads the tag as a
 * SearchResultViewHolder, loads its contact asynchronously, and then forwards the click to the
 * adapter's onPlankClick.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.view.View;

import com.bravatix.fragments.ContactSearchFragment2;
import com.bravatix.fragments.SearchCallbacks;
import com.bravatix.models.ContactSearchResults;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppUtils;

public final class SearchClickListener implements View.OnClickListener{

    public final SearchResultsAdapter adapter;

    /**
     * 0 selects status-row handling; any other value falls into the default plank branch.
     */
    public final int kind;

    public SearchClickListener(SearchResultsAdapter adapter, int kind){
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        switch(kind){
            case 0: {
                Object tag = v.getTag();
                if(tag instanceof ContactSearchResults){
                    ContactSearchResults results = (ContactSearchResults) tag;
                    // Empty view of a selected space: search the clicked header group again
                    if(results.getmEmptyViewType() == 12){
                        SearchCallbacks callbacks = adapter.listener;
                        // With no listener, a type 12 click does nothing.
                        if(callbacks != null){
                            int headerGroup = results.getmHeaderGroup();
                            ContactSearchFragment2 fragment = callbacks.fragment;
                            // Each branch first sets its group's searching flag, then calls
                            // refreshResults(-1, false), then starts that group's search with 0 as
                            // the first argument. For example, group 2 restarts
                            // searchSharedContacts and group 4 restarts searchInSpace. Any other
                            // group number does nothing.
                            if(2 == headerGroup){
                                fragment.isSharedSearching = true;
                                fragment.refreshResults(-1, false);
                                fragment.searchSharedContacts(0, null);
                            } else if(3 == headerGroup){
                                fragment.isUserSearching = true;
                                fragment.refreshResults(-1, false);
                                fragment.searchIntouchUsers(0, null);
                            } else if(4 == headerGroup){
                                fragment.isIntouchSearching = true;
                                fragment.refreshResults(-1, false);
                                IContact space = fragment.selectedContact;
                                // Searches inside the selected contact's user iuid when it is
                                // non-empty; otherwise it passes null.
                                fragment.searchInSpace(0, space != null && AppUtils.isNotEmpty(space.getUser_iuid())
                                        ? fragment.selectedContact.getUser_iuid() : null, null);
                            } else if(1 == headerGroup){
                                fragment.isLocalSearching = true;
                                fragment.refreshResults(-1, false);
                                ContactSearchFragment2.searchSelfContacts(fragment, 0);
                            }
                        }
                    } else {
                        adapter.showPermissionDialog();
                    }
                }
                return;
            }
            default: {
                Object tag = v.getTag();
                // SearchResultViewHolder sets itself as its item view's tag, which is what makes
                // this lookup work.
                if(tag instanceof SearchResultViewHolder){
                    ContactSearchResults contactSearchResult = ((SearchResultViewHolder) tag).contactSearchResult;
                    if(contactSearchResult != null){
                        // The contact is loaded only when a result is bound; the click still
                        // reaches onPlankClick either way.
                        SearchResultsAdapter.loadContactAsync(contactSearchResult.getIContact(), null, adapter.callback);
                    }
                }
                adapter.onPlankClick(v);
                return;
            }
        }
    }
}
