/*
 * Routes a list item click to one of two targets. For a tag selection dialog it toggles the tag's
 * id in the set shared with the list adapter. For a plank container it adds the chosen contact
 * info row as a plank, records the row's kind as selected and dismisses the picker dialog.
 */
package app.dialogs;

import android.util.Pair;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.bravatix.adapters.ContactInfoAdapter;
import com.bravatix.adapters.TagChoiceAdapter;
import com.bravatix.models.TagDb;
import app.pager.PlankContainerLayout;

import java.util.HashSet;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    // 0: tag selection dialog, otherwise: plank container
    public final int kind;
    public final Object target;

    public ItemClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View clickedView, int position, long id) {
        switch (this.kind) {
            case 0:
                TagSelectionDialog dialog = (TagSelectionDialog) this.target;
                Long tagId = dialog.tags.get(position).getId();
                // The list carries a footer view, so its adapter is a wrapper and the tag adapter
                // has to be unwrapped.
                ListAdapter listAdapter = ((WrapperListAdapter) dialog.tagListView.getAdapter()).getWrappedAdapter();
                if (listAdapter instanceof TagChoiceAdapter) {
                    TagChoiceAdapter adapter = (TagChoiceAdapter) listAdapter;
                    // The dialog takes the adapter's own set, so the toggling below also changes
                    // what the adapter renders; only when that set is null is a new one created,
                    // which the adapter does not hold.
                    dialog.checkedTagIds = (HashSet<Long>) adapter.selectedIds;
                    if (dialog.checkedTagIds == null) {
                        dialog.checkedTagIds = new HashSet<>();
                    }
                    // Acts as a toggle: with {3} checked, clicking tag 3 leaves {} and clicking
                    // tag 5 leaves {3, 5}.
                    if (dialog.checkedTagIds.isEmpty()) {
                        dialog.checkedTagIds.add(tagId);
                    } else if (dialog.checkedTagIds.contains(tagId)) {
                        dialog.checkedTagIds.remove(tagId);
                    } else {
                        dialog.checkedTagIds.add(tagId);
                    }
                    // Rebinds just the clicked row so it shows its new check state, without
                    // refreshing the whole list.
                    adapter.getView(position, clickedView, dialog.tagListView);
                    return;
                }
                return;
            default:
                PlankContainerLayout host = (PlankContainerLayout)this.target;
                host.getClass();
                Adapter adapter = adapterView.getAdapter();
                if (adapter instanceof ContactInfoAdapter) {
                    ContactInfoAdapter typed = (ContactInfoAdapter) adapter;
                    Pair row = typed.pairAt(position);
                    String kind = (String) row.first;

                    host.addPlank(row.second, kind);
                    // The kind just added goes into the adapter's selectedTags, then the list is
                    // refreshed.
                    host.selectedTags = typed.selectedTags;
                    if (host.selectedTags == null) {
                        host.selectedTags = new HashSet<>();
                    }
                    host.selectedTags.add((String) row.first);
                    typed.notifyDataSetChanged();
                }
                // Runs even when the adapter is not a contact info adapter, so the picker closes
                // on any click.
                host.dialog.dismiss();
                return;
        }
    }
}
