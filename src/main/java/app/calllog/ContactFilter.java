/*
 * Narrows a ContactListAdapter's rows to contacts whose display name contains the typed text,
 * ignoring case. performFiltering reads the unfiltered allItems list, which must be assigned
 * before any filtering. It also sets the adapter's query and highlight flag, which getView uses to
 * mark matches. publishResults then swaps the result into the adapter's items and calls
 * notifyDataSetChanged, which rebuilds the section headers for the new list.
 */
package app.calllog;

import android.text.TextUtils;
import android.widget.Filter;

import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

/**
 * Filters the contacts of a {@link ContactListAdapter} by display name.
 */
public final class ContactFilter extends Filter {
    public final ContactListAdapter adapter;


    /**
     * The full, unfiltered list, kept apart from adapter.items because publishResults overwrites
     * those with each filtered subset.
     */
    public ArrayList allItems = null;


    public ContactFilter(ContactListAdapter argContactAdapter) {
        this.adapter = argContactAdapter;
    }


    @Override
    public final void publishResults(CharSequence sequence, Filter.FilterResults filterResults) {
        ArrayList<ContactItem> arrayList;
        // Results with no values leave the adapter's current rows unchanged.
        if (filterResults != null && (arrayList = (ArrayList<ContactItem>) filterResults.values) != null) {
            ContactListAdapter contactAdapter = this.adapter;
            contactAdapter.items = arrayList;
            contactAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public final Filter.FilterResults performFiltering(CharSequence sequence) {
        Filter.FilterResults filterResults = new Filter.FilterResults();
        ArrayList<ContactItem> smallList = new ArrayList<ContactItem>();

        // An empty query restores the whole list and turns highlighting off.
        if (TextUtils.isEmpty(sequence)) {
            this.adapter.query = null;
            this.adapter.mHighlightMatches = false;
            ArrayList<ContactItem> arrayList = allItems;
            filterResults.values = arrayList;
            filterResults.count = arrayList.size();
        } else {
            ContactListAdapter adapter = this.adapter;
            adapter.mHighlightMatches = true;
            adapter.query = sequence.toString();
            ArrayList<ContactItem> arrayList2 = this.allItems;
            if (arrayList2 != null) {
                for (ContactItem item : arrayList2) {
                    if (item != null) {
                        String name = item.displayName;
                        // Substring match of the lowercased query against the lowercased display
                        // name. Null items and empty names never match.
                        if (!AppUtils.isNullOrEmpty(name) && name.toLowerCase().contains(sequence.toString().toLowerCase())) {
                            smallList.add(item);
                        }
                    }
                }
            }
            filterResults.values = smallList;
            filterResults.count = smallList.size();
        }
        return filterResults;
    }
}
