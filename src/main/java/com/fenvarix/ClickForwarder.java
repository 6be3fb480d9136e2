/*
 * Click listener that passes a click on one of a card's views to that card's click listener,
 * together with the card and the clicked view.
 */
package com.fenvarix;

import android.view.View;

public final class ClickForwarder implements View.OnClickListener {

    public final int kind;

    public final IdentityCardView target;

    public ClickForwarder(IdentityCardView target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override public final void onClick(View view) {
        // Every kind makes the same call, so the result is the same for any kind value.
        switch (kind) {
            case 0:
                target.mOnViewClickListener.onViewClick(target,view);
                break;

            case 1:
                target.mOnViewClickListener.onViewClick(target,view);
                break;

            default:
                target.mOnViewClickListener.onViewClick(target,view);
                break;
        }
    }
}
