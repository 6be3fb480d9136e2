/*
 * One holder class serves two row kinds, chosen by type. In the constructor, type 1 finds a
 * progress bar and any other value finds an error text view, both kept in the single view field.
 * In binding, type 0 treats that view as the error text and any other type as the progress bar.
 * The error row shows pnrStatus.errorMessage when present, and the progress row follows the
 * adapter's loading flag.
 */
package com.bravatix.adapters;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravatix.R;
import com.bravatix.models.PnrStatusV2;
import com.bravatix.utils.AppUtils;

public final class PnrStatusViewHolder extends BindableViewHolder {

    public final View view;
    public final int type;
    public final PnrStatusAdapter adapter;

    public PnrStatusViewHolder(PnrStatusAdapter adapter, View itemView, int type) {
        super(itemView);
        this.type = type;
        // The view field is final and is assigned once in whichever branch runs.
        switch (type) {
            case 1: {
                this.adapter = adapter;
                this.view = (ProgressBar) itemView.findViewById(R.id.progress_bar);
                return;
            }
            default: {
                this.adapter = adapter;
                this.view = (TextView) itemView.findViewById(R.id.error_message);
            }
        }
    }

    @Override
    public void bindPosition(int position) {

        String message;
        switch (type) {
            case 0: {
                TextView errorView = (TextView) this.view;

                // Set visibility.
                errorView.setVisibility(View.GONE);

                // The row is hidden first, so a recycled row drops any old message when pnrStatus
                // is null or its message is empty.
                PnrStatusV2 status = this.adapter.pnrStatus;
                if (status != null) {
                    message = status.errorMessage;
                    if (!AppUtils.isEmpty(message)) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText(message);
                    }
                }

                return;
            }
            default: {
                // Loading is read at bind time, so the row only changes after the adapter rebinds
                // it.
                boolean loading = this.adapter.loading;
                ProgressBar progressBar = (ProgressBar) this.view;

                // Set visibility.
                if (loading) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
