/*
 * Handles the three clicks of an ActionRowViewHolder by switching on the action id given at
 * construction. Id 0 toggles the row open or closed by comparing the chevron's current drawable
 * with the up and down arrows. Id 1 opens the account update screen, and any other id opens
 * document submission.
 */
package com.bravatix.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bravatix.R;
import com.bravatix.activities.BankAccountSubmitDocument;
import com.bravatix.activities.BankAccountUpdate;
import com.bravatix.utils.AppLogger;

public final class BankAccountClickListener2 implements View.OnClickListener {
    public final int actionId;
    public final ActionRowViewHolder holder;

    public BankAccountClickListener2(ActionRowViewHolder actionRowViewHolder, int actionId) {
        this.actionId = actionId;
        this.holder = actionRowViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ActionRowViewHolder actionRowViewHolder = this.holder;
        switch (this.actionId) {
            case 0:
                // Collapse or expand depending on which chevron is currently shown.
                Drawable drawable = actionRowViewHolder.icon.getDrawable();
                // Drawables are compared by constant state because each getDrawable call returns a
                // new object. An up arrow means the row is expanded, so the outer else path
                // collapses it.
                if (!drawable.getConstantState().equals(ContextCompat.getDrawable(actionRowViewHolder.adapter.activity, R.drawable.baseline_arrow_drop_up_24).getConstantState())) {
                    if (drawable.getConstantState().equals(ContextCompat.getDrawable(actionRowViewHolder.adapter.activity, R.drawable.baseline_arrow_drop_down_24).getConstantState())) {
                        actionRowViewHolder.icon.setImageDrawable(ContextCompat.getDrawable(actionRowViewHolder.adapter.activity, R.drawable.baseline_arrow_drop_up_24));
                        actionRowViewHolder.detailsView.setVisibility(View.VISIBLE);
                        actionRowViewHolder.footerView.setVisibility(View.VISIBLE);
                        return;
                    }
                    // When the chevron shows neither arrow, nothing changes and only a log entry
                    // is written.
                    AppLogger.log("Nothings matching");
                    return;
                }
                actionRowViewHolder.icon.setImageDrawable(ContextCompat.getDrawable(actionRowViewHolder.adapter.activity, R.drawable.baseline_arrow_drop_down_24));
                actionRowViewHolder.detailsView.setVisibility(View.GONE);
                actionRowViewHolder.footerView.setVisibility(View.GONE);
                return;
            case 1:
                Context context = actionRowViewHolder.adapter.activity;
                boolean fetchDetails = BankAccountUpdate.shouldFetchDetails;
                Intent intent = new Intent(context, BankAccountUpdate.class);
                // The static flag is set before startActivity so the new screen sees it when it
                // starts.
                BankAccountUpdate.shouldFetchDetails = true;
                context.startActivity(intent);
                return;
            default:
                PaymentOptionsAdapter paymentOptionsAdapter = actionRowViewHolder.adapter;
                // Reached for id 2 and for any id other than 0 and 1.
                BankAccountSubmitDocument.startMe(paymentOptionsAdapter.activity, true);
                return;
        }
    }
}
