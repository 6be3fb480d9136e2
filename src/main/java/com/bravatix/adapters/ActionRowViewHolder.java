/*
 * Row holder for an expandable bank-account action row in the payment options list. It finds the
 * chevron, details and footer views once, and bind wires each of three views to a
 * BankAccountClickListener2 carrying its own action id.
 */
package com.bravatix.adapters;

import android.view.View;
import android.widget.ImageView;

import com.bravatix.R;

public final class ActionRowViewHolder extends BaseItemViewHolder {
    public final PaymentOptionsAdapter adapter;
    public final View detailsView;
    public final View expandButton;
    public final View footerView;
    public final ImageView icon;

    public ActionRowViewHolder(PaymentOptionsAdapter paymentOptionsAdapter, View view) {
        super(view);
        this.adapter = paymentOptionsAdapter;
        this.expandButton = view.findViewById(R.id.expand_button);
        this.icon = (ImageView) view.findViewById(R.id.chevron);
        this.detailsView = view.findViewById(R.id.actions_details);
        this.footerView = view.findViewById(R.id.footer);
    }

    @Override
    public final void bind(int position) {
        // The ids select the branch in BankAccountClickListener2: 0 toggles expansion, 1 opens the
        // account update screen and 2 opens document submission. The position is not used.
        this.expandButton.setOnClickListener(new BankAccountClickListener2(this, 0));
        this.detailsView.setOnClickListener(new BankAccountClickListener2(this, 1));
        this.footerView.setOnClickListener(new BankAccountClickListener2(this, 2));
    }
}
