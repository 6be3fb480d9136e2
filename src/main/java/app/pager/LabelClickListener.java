/*
 * Click handler shared by a PlankContainerLayout, with behaviour chosen by action. Action 0 adds
 * an empty plank directly when the owner has no values. Otherwise it shows a dialog listing the
 * owner's value map through a ContactInfoAdapter, plus a text button for a custom value, and keeps
 * the dialog on the owner. Action 1 toggles a swipe layout, taken from the clicked view's tag,
 * between open and closed, and tracks its id in owner.removedTags. Any other action adds an empty
 * plank and dismisses owner.dialog.
 */
package app.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.callbacks.ClickDispatcher;
import app.dialogs.ItemClickHandler;

import com.bravatix.R;
import com.bravatix.adapters.ContactInfoAdapter;
import com.malinskiy.superrecyclerview.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.HashMap;

public final class LabelClickListener implements View.OnClickListener {

    public final PlankContainerLayout owner;
    public final int action;

    public LabelClickListener(int action, PlankContainerLayout owner) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        switch (action) {
            case 0: {
                // A null or empty map skips the dialog and falls through to adding a blank plank.
                if (owner.valueMap != null && owner.valueMap.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
                    View view = LayoutInflater.from(owner.context).inflate(R.layout.fragment_list_add_simple, owner, false);
                    ListView lv = (ListView)view.findViewById(R.id.listView);
                    // Create array
                    ArrayList<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
                    // The list has exactly one element: the owner's whole map.
                    maps.add(owner.valueMap);
                    Context context = owner.context;
                    ContactInfoAdapter adapter = new ContactInfoAdapter(context, -1, maps);
                    adapter.itemClickListener = new ClickDispatcher(adapter, 21);
                    adapter.context = context;
                    adapter.filteredItems = new ArrayList<>();
                    (adapter.items = new ArrayList<>()).addAll(maps);
                    adapter.buildItems();
                    // The adapter shares the owner's add listener and selectedTags set, so
                    // selections made in the dialog update the owner's set directly.
                    adapter.addClickListener = owner.addClickListener;
                    adapter.selectedTags = owner.selectedTags;
                    adapter.notifyDataSetChanged();

                    lv.setAdapter(adapter);
                    builder.setView(view);

                    // The dialog is stored on the owner so the action-2 listener below can dismiss
                    // it.
                    owner.dialog = builder.show();
                    lv.setOnItemClickListener(new ItemClickHandler(owner, 1));
                    TextView addNew = (TextView)view.findViewById(R.id.textView);
                    addNew.setText(owner.context.getString(R.string.add_custom_value));
                    // Action 2 reaches the default branch, which adds a blank plank and dismisses
                    // the dialog stored just above.
                    addNew.setOnClickListener(new LabelClickListener(2, owner));

                } else {
                    owner.addPlank(null, null);
                }
                break;
            }
            case 1: {
                // The clicked view must carry its SwipeLayout as tag; any other tag throws
                // ClassCastException.
                SwipeLayout swipeLayout = (SwipeLayout)v.getTag();

                // A view id found in removedTags means the row is currently swiped open, so this
                // click closes it; otherwise it opens the row and records the id. The int id is
                // boxed to Integer for the set.
                if (owner.removedTags.contains(swipeLayout.getId())) {
                    owner.removedTags.remove(swipeLayout.getId());

                    swipeLayout.close(true, false);
                } else {
                    swipeLayout.open(true, false);
                    owner.removedTags.add(swipeLayout.getId());
                }

                break;
            }
            default: {
                owner.addPlank(null, null);
                // Needs action 0 to have shown the dialog first; if owner.dialog is still null
                // this throws NullPointerException.
                owner.dialog.dismiss();
                break;
            }
        }
    }


}
