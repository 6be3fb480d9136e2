/*
 * Keeps a contact field's model object in step with its text box and updates two helper views, the
 * clear button and the indicator, after each edit. The type picks the class the target is cast to:
 * 0 Phone, 1 Email, 2 Website, and any other value Social. A target of a different class throws
 * ClassCastException on the first edit. All work happens in afterTextChanged; beforeTextChanged
 * and onTextChanged change nothing.
 */
package com.bravatix.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.bravatix.models.Email;
import com.bravatix.models.Phone;
import com.bravatix.models.Social;
import com.bravatix.models.Website;

public final class ContactFieldTextWatcher implements TextWatcher {
    public final int type;
    public final View clearButton;
    public final AddContactV2 contactActivity;
    public final View indicatorView;
    /**
     * When false, every edit sets indicatorView to INVISIBLE.
     */
    public final boolean showIndicator;
    /**
     * Model instance written on every edit; its class must match type.
     */
    public final Object target;

    public ContactFieldTextWatcher(AddContactV2 contactActivity, View clearButton, Object target, boolean showIndicator, View indicatorView, int type) {
        this.type = type;
        this.contactActivity = contactActivity;
        this.clearButton = clearButton;
        this.target = target;
        this.showIndicator = showIndicator;
        this.indicatorView = indicatorView;
    }

    private void beforePhoneTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    private void onPhoneTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    private void beforeEmailTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    private void onEmailTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    private void beforeWebsiteTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    private void onWebsiteTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    private void beforeSocialTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    private void onSocialTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * Called after the Editable holds the final text, so length and toString see the result of the
     * edit. The model receives the whole string on each call, and clearing the box stores an empty
     * string rather than null.
     */
    @Override
    public void afterTextChanged(Editable s) {
        switch (this.type) {
            case 0:
                // Only non-empty text sets hasUnsavedChanges, and emptying a field never clears
                // it. The clear button is VISIBLE while there is text and GONE when empty.
                if (s.length() > 0) {
                    this.contactActivity.hasUnsavedChanges = true;
                    this.clearButton.setVisibility(View.VISIBLE);
                } else {
                    this.clearButton.setVisibility(View.GONE);
                }
                ((Phone)this.target).setPhoneNumber(s.toString());
                // The indicator is shown only when showIndicator is set and it is not already
                // INVISIBLE. Once hidden, this watcher never shows it again; a GONE indicator
                // is made visible.
                if (this.showIndicator && this.indicatorView.getVisibility() != View.INVISIBLE) {
                    this.indicatorView.setVisibility(View.VISIBLE);
                    return;
                }
                // Reached when showIndicator is false or the indicator is already INVISIBLE; in
                // the second case the call only keeps it hidden.
                this.indicatorView.setVisibility(View.INVISIBLE);
                return;
            // Email branch: same clear-button and indicator rules as the phone branch, with the
            // text stored as the Email's address.
            case 1:
                if (s.length() > 0) {
                    this.contactActivity.hasUnsavedChanges = true;
                    this.clearButton.setVisibility(View.VISIBLE);
                } else {
                    this.clearButton.setVisibility(View.GONE);
                }
                ((Email)this.target).setAddress(s.toString());
                if (this.showIndicator && this.indicatorView.getVisibility() != View.INVISIBLE) {
                    this.indicatorView.setVisibility(View.VISIBLE);
                    return;
                }
                this.indicatorView.setVisibility(View.INVISIBLE);
                return;
            // Website branch, with the text stored as the Website's address.
            case 2:
                if (s.length() > 0) {
                    this.contactActivity.hasUnsavedChanges = true;
                    this.clearButton.setVisibility(View.VISIBLE);
                } else {
                    this.clearButton.setVisibility(View.GONE);
                }
                ((Website)this.target).setAddress(s.toString());
                if (this.showIndicator && this.indicatorView.getVisibility() != View.INVISIBLE) {
                    this.indicatorView.setVisibility(View.VISIBLE);
                    return;
                }
                this.indicatorView.setVisibility(View.INVISIBLE);
                return;
            // Any type other than 0 to 2, negatives included, is treated as Social and stores the
            // text as its network id.
            default:
                if (s.length() > 0) {
                    this.contactActivity.hasUnsavedChanges = true;
                    this.clearButton.setVisibility(View.VISIBLE);
                } else {
                    this.clearButton.setVisibility(View.GONE);
                }
                ((Social)this.target).setNetworkId(s.toString());
                if (this.showIndicator && this.indicatorView.getVisibility() != View.INVISIBLE) {
                    this.indicatorView.setVisibility(View.VISIBLE);
                    return;
                }
                this.indicatorView.setVisibility(View.INVISIBLE);
                return;
        }
    }

    /**
     * The switch has no cases, so nothing happens before an edit for any type.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (this.type) {
        }
    }

    /**
     * Also has no cases, so no work is done while the text changes.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.type) {
        }
    }
}
