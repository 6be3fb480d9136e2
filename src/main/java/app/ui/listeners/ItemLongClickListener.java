/*
 * Handles long presses for a contact row when kind is 2 and, for any other kind, a card profile
 * screen, casting owner to ContactViewHolder4 or CardProfileFragment to match. The contact branch
 * starts or reuses the fragment's action mode and toggles the pressed row. The other branch opens
 * HomeScreen and consumes the press.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bravatix.activities.HomeScreen;
import com.bravatix.adapters.ContactViewHolder4;
import com.bravatix.fragments.MultiSelectCallback;
import com.bravatix.fragments.ContactsListFragment2;
import com.bravatix.fragments.ExportContactsCallback;

import app.cardprofile.CardProfileFragment;

/** Long-press handlers. */
public final class ItemLongClickListener implements View.OnLongClickListener {

    public final int    kind;
    public final Object owner; // ContactViewHolder4 | CardProfileFragment

    public ItemLongClickListener(Object owner, int kind) {
        this.kind  = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {
            case 2: {
                // Long-press starts the selection action mode and selects the held item.
                ContactViewHolder4 holder = (ContactViewHolder4) owner;
                ExportContactsCallback listener = holder.adapter.longClickListener;
                View itemView = holder.itemView;
                int adapterPosition = holder.getAdapterPosition();
                Object tag = itemView.getTag();
                ContactsListFragment2 fragment = listener.fragment;
                // The action mode is created once; later long presses reuse it and only toggle
                // their row.
                if (fragment.actionMode == null) {
                    fragment.actionMode = ((AppCompatActivity) fragment.getActivity())
                            .startSupportActionMode(new MultiSelectCallback(fragment));
                }
                // The row's tag must be a String key; otherwise the action mode may start but no
                // row is toggled.
                if (tag instanceof String) {
                    fragment.toggleItemSelection(adapterPosition, (String) tag);
                }
                // Returning false tells the view the long press was not handled.
                return false;
            }
            default:
                // Long-press opens the home screen.
                CardProfileFragment f = (CardProfileFragment) owner;
                f.startActivity(new Intent(CardProfileFragment.activityOf(f), HomeScreen.class));
                return true;
        }
    }
}
