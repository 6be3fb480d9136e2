/*
 * A runnable whose taskType picks the job and decides what target must be. Types 0 and 1 stop a
 * pull-to-refresh spinner when no sync is active for the first account of the app's sync type.
 * Type 2 caches shared contacts, type 3 sets up ContactListFragment's side pane, and type 4 stops
 * a spinner reached through another SyncTaskRunnable. Any other type rebuilds
 * ContactsListFragment2's query and empty view. Type 1 hands the UI change to type 4 on the UI
 * thread.
 */
package com.bravatix.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.provider.ContactsContract;

import androidx.fragment.app.Fragment;

import app.cache.loader.CommonContactsCacheLoader;

import com.bravatix.models.SharedContactResult;
import com.bravatix.utils.AppUtils;

public final class SyncTaskRunnable implements Runnable {

	public final int taskType;
	public final Object target;

	public SyncTaskRunnable(Object target, int taskType) {
		this.taskType = taskType;
		this.target = target;
	}

	@Override
	public final void run() {
		Object target = this.target;
		switch(this.taskType){

			case 0:{
				PullToRefreshListener2 listener = (PullToRefreshListener2) target;
				boolean autoSyncEnabled = false;
				AppUtils utility = listener.owner.mUtility;
				// With no account of this type, no sync can be running.
				Account[] iTAccs      = AccountManager.get(listener.owner.mActivity).getAccountsByType("net.mycontactid.accountsync");
				// Only the first account of this type is checked.
				autoSyncEnabled       = iTAccs.length > 0 && ContentResolver.isSyncActive(iTAccs[0], ContactsContract.AUTHORITY);
				// Stop the refresh spinner once no sync is running
				if(!autoSyncEnabled) {
					listener.owner.swipeRefresh.setRefreshing(false);
				}
				return;
			}

			case 1:{
				PullToRefreshListener pullToRefreshListener = (PullToRefreshListener) target;
				boolean autoSyncEnabled = false;
				AppUtils utility = pullToRefreshListener.owner.mUtility;
				// Same check as type 0, but the spinner is stopped through a UI-thread post, and
				// only while the fragment is still added.
				Account[] iTAccs     = AccountManager.get(pullToRefreshListener.owner.mActivity).getAccountsByType("net.mycontactid.accountsync");
				autoSyncEnabled = iTAccs.length > 0 && ContentResolver.isSyncActive(iTAccs[0], ContactsContract.AUTHORITY);
				if (!autoSyncEnabled) {
					Fragment fragment = pullToRefreshListener.owner;
					if (fragment.isAdded()) {
						// Passing this as the target lets type 4 reach the PullToRefreshListener
						// through target.target.
						fragment.getActivity().runOnUiThread(new SyncTaskRunnable(this, 4));
					}
				}
				return;
			}

			case 2:
				CommonContactsCacheLoader.cacheCommonContactsData(((SharedContactResult)target).getIContacts());
				return;

			case 3:
				((ContactListFragment)target).setupSidePane();
				return;

			case 4:
				((PullToRefreshListener)((SyncTaskRunnable)target).target).owner.swipeRefresh.setRefreshing(false);
				return;

			default:
				ContactsListFragment2 fragment = (ContactsListFragment2)target;
				try {
					// Errors while rebuilding the query or empty view are printed and not
					// rethrown.
					fragment.listQuery = fragment.contactQueryBuilder.buildCursor();
					((ContactsListFragment2)target).updateEmptyView();
				}catch(final Exception ex) {
					ex.printStackTrace();
				}
		}
	}
}
