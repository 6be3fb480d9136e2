/*
 * Holds the action button of a payment-options row. Each bind gives the button a ClickDispatcher
 * carrying this holder and code 22, which routes its clicks.
 */
package com.bravatix.adapters;

import android.view.View;
import android.widget.Button;

import com.bravatix.R;

import app.callbacks.ClickDispatcher;

public final class ButtonViewHolder extends BaseItemViewHolder {

    public final Button actionButton;

    public final PaymentOptionsAdapter adapter;

    public ButtonViewHolder(PaymentOptionsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        this.actionButton = (Button) itemView.findViewById(R.id.actionButton);
    }

    @Override
    public void bind(int position) {
        this.actionButton.setOnClickListener(new ClickDispatcher(this, 22));
    }
}
