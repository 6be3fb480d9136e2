/*
 * Drives multi-select on the contact list: checked positions are kept in the host fragment's
 * selectedIds, the action bar title shows their count, and the menu runs delete or tag on them.
 * onCreateActionMode stores the mode on the fragment, and on the activity when it is a HomeScreen.
 * onDestroyActionMode clears both references, empties the selection and unchecks the rows. Delete
 * passes the selected positions to a confirm dialog whose handler reads the rows only after the
 * user confirms. Tag reads each checked row's contact at once and passes the ids to a tag picker.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.bravatix.activities.HomeScreen;
import com.bravatix.adapters.ContactCursorAdapter;
import com.bravatix.models.ContactDb;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;

import app.debug.listeners.DebugDialogActionListener;
import net.BravaTix.R;
import app.dialogs.TagSelectionDialog;

public final class ContactMultiChoiceListener implements AbsListView.MultiChoiceModeListener {

	public final ContactListFragment host;

	public ContactMultiChoiceListener(ContactListFragment host) {
		this.host = host;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean consumed = false;
		switch(item.getItemId()) {
			case R.id.menu_delete:{
				ContactListFragment fragment = this.host;
				fragment.sectionPinner.getCheckedItemPositions();
				// The event value is the number of selected positions.
				fragment.mAnalytics.sendEvent("cbook_multiselect", "delete_ab_tap", (long)fragment.selectedIds.size(), null);
				HashSet ids = fragment.selectedIds;
				// The positions are copied out now because mode.finish() below clears selectedIds
				// before the dialog is answered; the HashSet gives them no particular order.
				Integer[] idArray = (Integer[]) Arrays.copyOf(ids.toArray(), ids.size(), Integer[].class);
				String dialogMsg = fragment.getString(R.string.alert_deletecontacts);
				// Action type 4 reaches the default branch of DialogClickHandler, which turns
				// these positions into contacts when the dialog button is pressed.
				DialogClickHandler listener = new DialogClickHandler(fragment, idArray, 4);
				DebugDialogActionListener dismissListener= new DebugDialogActionListener(14);
				AppUtils.showConfirmDialog(fragment.mActivity, dialogMsg, listener, dismissListener);
				mode.finish();
				consumed = true;
				break;
			}
			case R.id.menu_tag:{
				ContactListFragment fragment = this.host;
				SparseBooleanArray checked = fragment.sectionPinner.getCheckedItemPositions();
				ArrayList icontactIds = new ArrayList();
				// A SparseBooleanArray can keep entries for positions that were later unchecked,
				// so only keys whose value is true are read.
				for(int i = 0; i < checked.size(); ++i) {
					int key = checked.keyAt(i);
					if(checked.get(key)) {
						// The cursor returned for a position is read right away by readEntity,
						// before the next position moves it.
						Cursor cursor = (Cursor) fragment.sectionPinner.getItemAtPosition(key);
						ContactDb contactDb = ContactDb.readEntity(cursor);
						icontactIds.add(contactDb.getIcontact_id());
					}
				}
				Bundle args = new Bundle();
				args.putStringArrayList("intent_icontact_ids", icontactIds);
				TagSelectionDialog tagSelectionDialog = new TagSelectionDialog();
				tagSelectionDialog.setArguments(args);
				tagSelectionDialog.show(fragment.getChildFragmentManager(), "choose_tags");
				tagSelectionDialog.setCancelable(false);
				mode.finish();
				consumed = true;
			}
		}
		return consumed;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		ContactListFragment instance = this.host;
		// A null or empty selection asks the mode to finish, but the menu setup and registration
		// below still run.
		if(instance.selectedIds == null || instance.selectedIds.isEmpty()) {
			mode.finish();
		}
		instance.mAnalytics.sendEvent("cbook_multiselect", "multiselect_start", (Long)null, null);
		mode.getMenuInflater().inflate(R.menu.menu_cb_multiselect, menu);
		String logTag = AppLogger.TAG;
		// The stored mode lets the fragment and HomeScreen end or check the selection from outside
		// this listener.
		instance.actionMode = mode;
		Activity activity = instance.mActivity;
		if(activity instanceof HomeScreen) {
			HomeScreen activityInstance = (HomeScreen)activity;
			activityInstance.actionMode = mode;
		}
		return true;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		ContactListFragment fragment = this.host;
		fragment.mAnalytics.sendEvent("cbook_multiselect", "back_ab_tap", (Long)null, null);
		String logTag = AppLogger.TAG;
		// The snapshot is cloned because selectedIds is cleared just below; with restoreSelection
		// false, no earlier selection is kept.
		if(fragment.restoreSelection) {
			fragment.checkedPositions = (HashSet)fragment.selectedIds.clone();
			Objects.toString(fragment.checkedPositions);
		}else {
			fragment.checkedPositions = null;
		}

		fragment.selectedIds.clear();
		SparseBooleanArray checked = fragment.sectionPinner.getCheckedItemPositions();
		// Each row still checked in the list widget is unchecked, so the widget matches the now
		// empty selectedIds.
		for(int i = 0; i < checked.size(); ++i) {
			int key = checked.keyAt(i);
			if(checked.valueAt(i))
				fragment.sectionPinner.setItemChecked(key, false);
		}

		fragment.actionMode = null;
		// This resets the flag that onPrepareActionMode sets.
		fragment.pendingRefresh = false;
		Activity activity = fragment.mActivity;
		if(activity instanceof HomeScreen) {
			HomeScreen activityInstance = (HomeScreen)activity;
			activityInstance.actionMode = null;
		}
		// Clearing listState stops FilterCompleteListener from restoring a scroll position saved
		// during the selection.
		fragment.listState = null;
	}

	@Override
	public final void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		ContactListFragment fragment = this.host;
		ContactCursorAdapter adapter = (ContactCursorAdapter)fragment.sectionPinner.getAdapter();
		// With no adapter, the row-type check is skipped and every position counts.
		if(adapter != null) {
			// Rows that are not contacts cannot be selected
			if(adapter.isSectionHeader(position) || adapter.isClickablePosition(position) || adapter.isSharedContactPosition(position) || adapter.isExtraInfoPosition(position)) {
				// Header, clickable, shared-contact and extra-info rows are unchecked again and
				// never enter selectedIds, so they don't change the count.
				if(fragment.sectionPinner.getCheckedItemPositions().get(position)) {
					fragment.sectionPinner.setItemChecked(position, false);
				}
				return;
			}
		}

		if(checked) {
			fragment.selectedIds.add(Integer.valueOf(position));
		}else {
			fragment.selectedIds.remove(Integer.valueOf(position));
		}

		int noOfSelections = fragment.selectedIds.size();
		// For example, three selected rows format msg_xselected with the argument "3".
		mode.setTitle(fragment.getString(R.string.msg_xselected, new Object[]{String.valueOf(noOfSelections)}));
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Set on every prepare; onDestroyActionMode clears it again.
		this.host.pendingRefresh = true;
		return true;
	}
}
