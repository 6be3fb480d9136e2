/*
 * Reveals the social profile spinner inside a container when the watched view gains focus; losing
 * focus leaves it as is, and a container without that spinner is skipped.
 */
package com.bravatix.activities;

import android.view.View;
import android.widget.Spinner;

import com.bravatix.R;

public final class SpinnerFocusListener implements View.OnFocusChangeListener {
    public final AddContact activity;
    public final View container;

    public SpinnerFocusListener(AddContact activity, View container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        Spinner spinner;
        if (hasFocus && (spinner = (Spinner) this.container.findViewById(R.id.social_profile_value_spinner)) != null) {
            spinner.setVisibility(View.VISIBLE);
        }
    }
}
