package com.bravatix.adapters;

import android.view.View;

/**
 * Every action type does the same work: it shows the select view and hides the progress bar and
 * the cancel button.
 */
public final class VisibilityRunnable implements Runnable {

    public final DocumentViewHolder holder;
    public final int actionType;

    public VisibilityRunnable(DocumentViewHolder holder, int actionType) {
        this.actionType = actionType;
        this.holder = holder;
    }

    @Override
    public void run() {
        switch (actionType) {
            case 0: {
                DocumentViewHolder viewHolder = this.holder;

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
