/*
 * Handles the end of a list filter; the result count is not used. Type 0 refreshes
 * LocalSearchFragment's empty state. Any other type hands ContactListFragment's current cursor
 * back to updateCursor, attaches the adapter if the list has none, and restores a saved scroll
 * state when one exists.
 */
package com.bravatix.fragments;

import android.database.Cursor;
import android.os.Parcelable;
import android.widget.Filter;

import net.BravaTix.R;

public final class FilterCompleteListener implements Filter.FilterListener {

	public final int type;
	public final SearchFragment owner;

	public FilterCompleteListener(SearchFragment fragment, int type) {
		this.type = type;
		this.owner = fragment;
	}

	@Override
	public final void onFilterComplete(int count) {
		SearchFragment fragment = this.owner;
		switch (this.type){
			case 0:{
				LocalSearchFragment lsFragment = (LocalSearchFragment)fragment;
				lsFragment.updateEmptyState(R.string.label_initial_smartview);
				return;
			}

			default:{

				ContactListFragment contactFragment = (ContactListFragment)fragment;
				Cursor oldCursor = contactFragment.contactsAdapter.getCursor();
				contactFragment.updateCursor(oldCursor, R.string.label_initial_smartview, false);
				// The adapter is attached only the first time, so later filters keep the existing
				// one.
				if(contactFragment.sectionPinner.getAdapter() == null) {
					contactFragment.sectionPinner.setAdapter(contactFragment.contactsAdapter);
				}

				Parcelable listState = contactFragment.listState;
				// onDestroyActionMode sets listState to null, so after a selection ends no old
				// position is restored.
				if(listState != null) {
					contactFragment.sectionPinner.onRestoreInstanceState(listState);
				}
			}
		}
	}
}
