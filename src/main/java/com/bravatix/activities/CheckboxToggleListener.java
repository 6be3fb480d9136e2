/*
 * Handles a tap on one row's checkbox in ContactNumberAdapter. It flips that row's entry in the
 * adapter's shared checkedStates array, mirrors it on the row's checkbox, then counts all checked
 * entries and reports the total to the adapter's clickListener.
 */
package com.bravatix.activities;

import android.view.View;

public final class CheckboxToggleListener implements View.OnClickListener {
    public final ContactNumberAdapter holder;
    public final int index;
    public final ContactViewHolder viewHolder;

    public CheckboxToggleListener(ContactNumberAdapter contactNumberAdapter, int index, ContactViewHolder viewHolder) {
        this.holder = contactNumberAdapter;
        this.index = index;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        // index must be a valid position in checkedStates; the array is the source of truth and
        // the checkbox only mirrors it.
        this.holder.checkedStates[this.index] = !this.holder.checkedStates[this.index];
        this.viewHolder.checkBox.setChecked(this.holder.checkedStates[this.index]);
        // The total is recounted in full on each tap instead of being kept as a running counter.
        // For example, states [true, false, true] with a tap on index 1 become all true, so 3 is
        // reported.
        int checked = 0;
        for (boolean state : this.holder.checkedStates) {
            if (state) {
                checked++;
            }
        }
        this.holder.clickListener.updateButtonCount(checked);
    }
}
