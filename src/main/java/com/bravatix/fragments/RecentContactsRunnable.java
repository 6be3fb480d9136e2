/*
 * Loads recent contacts for the picker in up to three steps picked by taskType. Type 0 reads
 * recents from the DAO, wraps each as a local result in fragment.recentContacts, then posts type 1
 * to the UI thread. Type 1 fills the adapter only when the query is empty and no search is
 * running. Any other type refreshes the selection and clears lastSelection once the picker adapter
 * has no selected keys.
 */
package com.bravatix.fragments;

import com.bravatix.adapters.ContactPickerAdapter;
import com.bravatix.models.ContactSearchResults;
import com.bravatix.models.IRecent;
import com.bravatix.utils.AppLogger;

import app.feed.query.RecentDao2;
import app.videocompression.ErrorLogger;

import java.util.HashSet;
import java.util.List;

import net.BravaTix.BravaTix;

public final class RecentContactsRunnable implements Runnable {

	public final int taskType;
	public final CustomizedSearchFragment owner;

	public RecentContactsRunnable(CustomizedSearchFragment fragment, int taskType) {
		this.taskType = taskType;
		this.owner = fragment;
	}

	@Override
	public final void run() {
		CustomizedSearchFragment fragment = this.owner;
		switch(this.taskType) {

			case 0:{
				try{
					List<IRecent> IRecentResults = null;
					// useFeedRecents picks the source: getRecentsWithUser(5) when set,
					// getRecentPersons otherwise.
					if(!fragment.useFeedRecents){
						IRecentResults = ((RecentDao2) BravaTix.appComponent.getTopicDao()).getRecentPersons();
					}else{
						IRecentResults = ((RecentDao2) BravaTix.appComponent.getTopicDao()).getRecentsWithUser(5);
					}
					for (IRecent irecent : IRecentResults) {
						try{
							ContactSearchResults contactSearchResults = new ContactSearchResults();
							// Both branches set the same contact, so the user id doesn't change
							// the result.
							if(irecent.getUser_iuid() != null){
								contactSearchResults.setIContact(irecent.getIContact());
							}else{
								contactSearchResults.setIContact(irecent.getIContact());
							}
							contactSearchResults.setIsResultFromServer(false);
							contactSearchResults.setmHeaderGroup(0);
							contactSearchResults.setPlanktype("localcontact");
							// Results are added to the existing collection, which is not cleared
							// here.
							fragment.recentContacts.add(contactSearchResults);
						}
						catch (Exception ex){
							AppLogger.error("Error while feed as local result, error(1): "+ ex.getMessage());
							continue;
						}
					}
					// Step 1 is posted only if the whole loop finishes without an outer exception.
					fragment.mActivity.runOnUiThread(new RecentContactsRunnable(fragment, 1));
				}catch(final Exception ex){
					ErrorLogger.logException(ex, "loadRecentlySelectedContacts exception: ");
				}
				return;
			}

			case 1: {
				try {
					String searchQuery = fragment.getCleanQuery();
					// A null query, a non-empty query or a running search leaves the adapter
					// untouched.
					if(searchQuery != null && searchQuery.equalsIgnoreCase("") && !fragment.isSearching()) {
						fragment.loadAllContactsIntoAdapter();
					}
				}catch(final Exception ex){
					ErrorLogger.logException(ex, "loadRecentlySelectedContacts ui exception: ");
				}
				return;
			}

			default:{
				fragment.refreshSelection();
				if(fragment.searchAdapter != null) {
					if (fragment.searchAdapter instanceof ContactPickerAdapter) {
						// Only emptiness matters here: the set is empty exactly when the adapter's
						// selectedKeys map has no entries.
						HashSet<Object> nums = new HashSet<Object>(((ContactPickerAdapter) fragment.searchAdapter).selectedKeys.values());
						if (nums.size() == 0) {
							fragment.lastSelection = null;
						}
					}else{
						String tag = AppLogger.TAG;
					}
				}else{
					String tag = AppLogger.TAG;
				}
			}
		}
	}
}
