/*
 * Resets a document row's indicators as a Runnable, so it can run later. It targets either a plank
 * content holder or a document view holder, whichever constructor set, and the plank takes
 * precedence when present. For a view holder, both action types show the select view and hide the
 * progress bar and cancel button.
 */
package com.bravatix.adapters;

import android.view.View;

public final class VisibilityRunnable implements Runnable {

    public final DocumentViewHolder holder;
    /**
     * Switched on in run, but both branches do the same, so any value gives the same result.
     */
    public final int actionType;

    /** The content of a plank document row, when built for one (then holder is null). */
    public final DocumentPlankContentHolder plank;

    public VisibilityRunnable(DocumentViewHolder holder, int actionType) {
        this.actionType = actionType;
        this.holder = holder;
        this.plank = null;
    }

    /** A plank row whose download ended: its action icon shows again, its progress goes. */
    public VisibilityRunnable(DocumentPlankContentHolder plank, int actionType) {
        this.actionType = actionType;
        this.holder = null;
        this.plank = plank;
    }

    @Override
    public void run() {
        // Checked first because the plank constructor leaves holder null; the plank path also
        // hides the status icon.
        if (plank != null) {
            plank.actionIcon.setVisibility(View.VISIBLE);
            plank.progressBar.setVisibility(View.GONE);
            plank.statusIcon.setVisibility(View.GONE);
            return;
        }
        switch (actionType) {
            case 0: {
                DocumentViewHolder viewHolder = this.holder;

                // The holder and its three views must be non-null, since they are used without
                // checks.
                viewHolder.selectView.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.cancelButton.setVisibility(View.GONE);
                break;
            }
            default: {
                DocumentViewHolder viewHolder = this.holder;

                viewHolder.selectView.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.cancelButton.setVisibility(View.GONE);
                break;
            }
        }
    }
}
