/*
 * Holds a text field and submit button for one adapter row. Binding prefills the field when the
 * internal_user feature flag is on, and wires the button to a ClickDispatcher carrying this holder
 * and code 20.
 */
package com.bravatix.adapters;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.callbacks.ClickDispatcher;

import com.bravatix.R;

import features.FeatureFlags;

public final class InputFieldViewHolder extends BindableViewHolder {

    public final PnrStatusAdapter owner;
    public final EditText inputField;
    public final Button submitButton;

    public InputFieldViewHolder(PnrStatusAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
        this.inputField = (EditText) itemView.findViewById(R.id.input_field);
        this.submitButton = (Button) itemView.findViewById(R.id.validate_input);
    }

    @Override
    public void bindPosition(int position) {
        Context context = this.owner.context;

        if (FeatureFlags.getInstance().isEnabled("internal_user")) {
            this.inputField.setText((CharSequence) "1234567890");
        }

        // A new dispatcher is set on every bind and replaces the previous one, so rebinding does
        // not stack listeners.
        this.submitButton.setOnClickListener(new ClickDispatcher(this, 20));
    }
}
