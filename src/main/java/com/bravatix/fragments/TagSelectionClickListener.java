/*
 * Adds or removes contacts in a tag's selection when a row of the SelectContactsFragment list is
 * tapped. Each change is reported as an analytics event and to the fragment's selectionListener,
 * and it sets pendingFlag. Mode 0 works on a SectionedContactAdapter2 and can only remove: it
 * builds the set of ids currently shown and drops the tapped one. Mode 1, also used for any other
 * mode value, flips the tapped row id in the checkedIds set of a CheckableContactAdapter and then
 * rebinds that row.
 */
package com.bravatix.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import analytics.AnalyticsHelper;

import com.bravatix.adapters.CheckableContactAdapter;
import com.bravatix.adapters.SectionedContactAdapter2;
import com.bravatix.models.IContact;

import java.util.ArrayList;
import java.util.HashSet;

public final class TagSelectionClickListener implements AdapterView.OnItemClickListener {

    public final int mode;
    public final SelectContactsFragment owner;

    public TagSelectionClickListener(final SelectContactsFragment owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, final View view, final int position,
                            final long id) {
        switch (mode) {

            case 0: {
                final ListAdapter listAdapter = owner. listView.getAdapter();
                if (listAdapter instanceof SectionedContactAdapter2) {
                    final SectionedContactAdapter2 adapter = (SectionedContactAdapter2) listAdapter;
                    // Ids of all contacts currently shown in the adapter
                    final HashSet checkedids = new HashSet<>();
                    final ArrayList contacts = adapter.items;
                    if (contacts != null) {
                        for (IContact contact : (ArrayList<IContact>) contacts) {
                            checkedids.add(contact.getId());
                        }
                    }
                    // The list position is mapped to an index into adapter.items, which must be
                    // in range.
                    final int index = adapter.toDataPosition(position);
                    final ArrayList contactList = adapter.items;
                    final Long iContactId = (contactList == null ? null : (IContact) contactList.get(index)).getId();
                    // Only an id that is present in the set triggers the event, the callback with
                    // the remaining ids, and pendingFlag. Tapping a row whose id is absent changes
                    // nothing.
                    if (checkedids.remove(iContactId)) {
                        AnalyticsHelper.sendEvent(owner.tag, "removed_contact_from_tag", null, null);
                        owner.selectionListener.onContactsSelected(checkedids);
                        owner. pendingFlag = true;
                    }
                }
            }
            break;
            default:
            case 1: {
                final ListAdapter listAdapter1 = owner. listView.getAdapter();
                if (listAdapter1 instanceof CheckableContactAdapter) {
                    // The adapter's own set is modified in place, with the row id supplied by the
                    // list view as the key.
                    final HashSet<Long> checkedids = ((CheckableContactAdapter) listAdapter1).checkedIds;
                    if (checkedids.contains(id)) {
                        AnalyticsHelper.sendEvent(owner.tag, "removed_contact_from_tag", null, null);
                        checkedids.remove(id);
                    } else {
                        AnalyticsHelper.sendEvent(owner.tag, "added_contact_to_tag", null, null);
                        checkedids.add(id);
                    }
                    if (owner.selectionListener != null) {
                        owner.selectionListener.onContactsSelected(checkedids);
                    }
                    // Calling getView with the tapped view rebinds that single row so its check
                    // state updates without refreshing the whole list.
                    owner. pendingFlag = true;
                    ((CheckableContactAdapter) listAdapter1).getView(position, view, owner. listView);
                }
            }
            break;
        }
    }

}
