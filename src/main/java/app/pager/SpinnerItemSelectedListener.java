/*
 * Item-selection handler for a plank's spinner. Picking the last entry opens a text-input dialog
 * asking for a title. Picking any other entry stores it in lastSelected and records it in
 * owner.tagValues under the spinner's Integer tag. restoreSelection later sets a spinner back to
 * the entry remembered in lastSelected.
 */
package app.pager;

import android.text.InputType;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import app.dialogs.TextInputDialog;
import app.handlers.ViewDispatcher;

import com.bravatix.R;
import com.bravatix.adapters.StringListAdapter;
import com.bravatix.utils.AppLogger;

public final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

    public final PlankContainerLayout owner;
    public String lastSelected = null;

    public SpinnerItemSelectedListener(PlankContainerLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        Object o = adapterView.getItemAtPosition(pos);
        String selectedItem = (o == null) ? null : o.toString();
        int lastPosition = adapterView.getCount() - 1;
        // The final position opens the dialog, so it never becomes lastSelected or a tag value
        // here.
        if (lastPosition == pos) {
            TextInputDialog dialog = new TextInputDialog();
            dialog.addInputFlag(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            dialog.hint = owner.context.getString(R.string.enter_your_title);
            dialog.message = owner.context.getString(R.string.enter_your_title);
            dialog.setCancelable(true);
            dialog.callback = new ViewDispatcher(this, adapterView);

            // owner.context must be a FragmentActivity; any other context type throws
            // ClassCastException.
            dialog.show(((FragmentActivity) owner.context).getSupportFragmentManager(), null);
        } else {
            if (selectedItem == null) {
                // A null item is only logged; lastSelected keeps its previous value, but null is
                // still written to tagValues below.
                AppLogger.warn("Label is null");
            } else {
                // Set last selected value for later use
                lastSelected = selectedItem;
            }

            Object tag = adapterView.getTag();
            // Only spinners tagged with an Integer write a value, and tagValues must be non-null
            // then.
            if (tag != null && tag instanceof Integer) {
                owner.tagValues.put((Integer) tag, selectedItem);
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Reads the spinner's tag as a view id inside owner, finds the spinner under R.id.spinner in
     * that view and selects lastSelected's index from the given spinner's adapter items. A missing
     * tag throws on unboxing, and an absent lastSelected yields index -1.
     */
    public static void restoreSelection(SpinnerItemSelectedListener listener, AdapterView spinner) {
        int id = (Integer) spinner.getTag();
        View view = listener.owner.findViewById(id);

        if (view != null) {
            Spinner sp = (Spinner) view.findViewById(R.id.spinner);
            Adapter adapter = spinner.getAdapter();
            if (adapter instanceof StringListAdapter) {
                StringListAdapter listAdapter = (StringListAdapter) adapter;
                sp.setSelection(listAdapter.items.indexOf(listener.lastSelected));
            }

        }
    }

}
