/*
 * Action-mode callback for multi-selecting contacts in the contact list. Creating the mode
 * inflates the multiselect menu and stores the mode on the fragment. The tag and delete items act
 * on the ids held in the ContactAdapter's selectedIds set. Ending the mode clears that set and the
 * fragment's reference to the mode. Clicks that arrive while the adapter is of another type are
 * reported and ignored.
 */
package com.bravatix.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import app.debug.listeners.DebugDialogActionListener;
import app.dialogs.TagSelectionDialog;

import com.bravatix.adapters.ContactAdapter;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;

public final class MultiSelectCallback implements ActionMode.Callback {
    public final ContactListFragment2 fragment;
    public MultiSelectCallback(ContactsListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        ContactListFragment2 _this = this.fragment;
        RecyclerView.Adapter adapter = _this.adapter;
        if (adapter instanceof ContactAdapter) {
            final HashSet<String> hashSet = ((ContactAdapter) adapter).selectedIds;
            switch (item.getItemId()) {
                case R.id.menu_tag:
                    // The selection is copied into a list because the bundle needs an ArrayList
                    // and the set is cleared when the action mode ends.
                    ArrayList arrayList = new ArrayList(hashSet);
                    hashSet.size();
                    String TAG = AppLogger.TAG;
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("intent_icontact_ids", arrayList);
                    TagSelectionDialog tagSelectionDialog = new TagSelectionDialog();
                    tagSelectionDialog.setArguments(bundle);
                    // sortByListener receives the chosen tags; because the dialog is not
                    // cancelable, back presses and outside taps do not close it.
                    tagSelectionDialog.callback = _this.sortByListener;
                    tagSelectionDialog.show(_this.getChildFragmentManager(), "choose_tags");
                    tagSelectionDialog.setCancelable(false);
                    return true;
                case R.id.delete:
                    final ArrayList arrayList2 = new ArrayList(hashSet);
                    String string = _this.getString(R.string.contacts_delete_selected_confirm);
                    // The ids were copied above, so the handler keeps them after the selection set
                    // is cleared.
                    DialogClickHandler dialogClickHandler = new DialogClickHandler(_this, arrayList2, 3);
                    final DebugDialogActionListener dialogActionListener = new DebugDialogActionListener(13);
                    AppUtils.showConfirmDialog(_this.mActivity, string, dialogClickHandler, dialogActionListener);

                    return true;
                default:
                    // Returning false for any other item leaves it to the default handling.
                    return false;
            }
        }
        AppLogger.log("contactUI: Multiselect request found when adapter is not instance of BaseCursorIContactlistAdapter");
        AppUtils.reportException(_this.mIntouchAccountManager,
                new IllegalStateException("Multiselect request found when adapter is not instance of BaseCursorIContactlistAdapter"));
        return false;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        ContactListFragment2 _this = this.fragment;
        _this.getActivity().getMenuInflater().inflate(R.menu.contact_multiselect, menu);
        _this.actionMode = actionMode;
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        String TAG = AppLogger.TAG;
        ContactListFragment2 _this = this.fragment;
        _this.actionMode.finish();
        RecyclerView.Adapter adapter = _this.adapter;
        if (adapter instanceof ContactAdapter) {
            ContactAdapter contactAdapter = (ContactAdapter) adapter;
            // Clearing the set and notifying the adapter redraws every row as unselected.
            contactAdapter.selectedIds.clear();
            contactAdapter.notifyDataSetChanged();
        }
        // A null actionMode tells other code, such as TagSelectionListener, that no multi-select
        // is active.
        _this.actionMode = null;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }
}
