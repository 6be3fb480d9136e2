/*
 * Routes a click to one of two CustomViewHolder group-by switch handlers, chosen by the int given
 * at construction. 0 calls invokeGroupBySwitchClickC and any other value calls
 * invokeGroupBySwitchClickA. Each receives the holder, the title and subtitle views, and the
 * clicked view.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.view.View;
import android.widget.TextView;

public final class ToggleViewClickListener implements View.OnClickListener {
    public final int position;
    public final ActivityLogAdapter.CustomViewHolder holder;
    public final TextView titleView;
    public final TextView subtitleView;

    public ToggleViewClickListener(ActivityLogAdapter.CustomViewHolder customViewHolder, TextView titleView, TextView subtitleView, int position) {
        this.position = position;
        this.holder = customViewHolder;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.position) {
            case 0:
                ActivityLogAdapter.CustomViewHolder.invokeGroupBySwitchClickC(this.holder, this.titleView, this.subtitleView, view);
                break;
            default:
                ActivityLogAdapter.CustomViewHolder.invokeGroupBySwitchClickA(this.holder, this.titleView, this.subtitleView, view);
                break;
        }
    }
}
