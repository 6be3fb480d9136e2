/*
 * Swipeable row holder that finds the action_name text view once, so that binding a service action
 * row only sets its label.
 */
package com.bravatix.adapters;

import android.view.View;
import android.widget.TextView;

import com.bravatix.R;

import com.malinskiy.superrecyclerview.swipe.BaseSwipeAdapter.BaseSwipeableViewHolder;

public final class ActionViewHolder extends BaseSwipeableViewHolder {

    public final TextView label;

    public ActionViewHolder(View v){

        super(v);
        this.label = (TextView) v.findViewById(R.id.action_name);

    }
}
