/*
 * Keeps a ListView's checked row in step with whether ContactListFragment accepts a side-pane
 * selection. selectedPosition starts as INVALID_POSITION and changes only when the owner accepts.
 */
package com.bravatix.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

/**
 * A public callback class to register with {@link AdapterView} when derived from
 * {@link ContactListFragment}
 */
public final class SingleChoiceClickListener implements AdapterView.OnItemClickListener {


    @NonNull
    public final ContactListFragment owner;

    public int selectedPosition;

    public SingleChoiceClickListener(
            @NonNull ContactListFragment owner){
        this.owner = owner;
        this.selectedPosition = ListView.INVALID_POSITION;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        int reverseCount = ContactListFragment.toggleCount;
        // If the owner refuses, the tapped row is unchecked and the last accepted row is checked
        // again.
        if (owner.onSidePaneItemSelected(parent, position, true)) {
            this.selectedPosition = position;
            ((ListView)parent).setItemChecked(position, true);
        } else {
            ((ListView)parent).setItemChecked(position, false);
            ((ListView)parent).setItemChecked(selectedPosition, true);
        }
    }

}
