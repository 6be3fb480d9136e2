/*
 * Text watcher shared by several edit holders, with the holder's role picked by type; only
 * onTextChanged does work, and the before and after callbacks return at once for every type. Type
 * 0 updates CardEditView's saved flag and save button, 1 toggles ContactInfoView's divider, 2 and
 * any other value push a non-empty flag to the errorObserver of HandleEditViewHolder and
 * UrlEditViewHolder. The holder passed in must be the class its type casts to, or the cast throws.
 */
package com.fenvarix;

import android.text.Editable;
import android.text.TextWatcher;

public final class FieldTextWatcher implements TextWatcher {
    public final int type;
    public final BaseViewHolder viewHolder;

    public FieldTextWatcher(BaseViewHolder baseViewHolder, int i) {
        this.type = i;
        this.viewHolder = baseViewHolder;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.type) {
            case 0:
                return;
            case 1:
                return;
            case 2:
            default:
                return;
            case 3:
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        switch (this.type) {
            case 0:
                return;
            case 1:
                return;
            case 2:
            default:
                return;
            case 3:
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.type) {
            case 0:
                CardEditView cardEditView = (CardEditView)this.viewHolder;
                boolean enabled = true;
                boolean filled;
                // Both name and description must contain a non-whitespace character; "  " in
                // either field makes filled false.
                if (cardEditView.nameInput.getText().toString() != null && cardEditView.nameInput.getText().toString().trim().length() > 0 && cardEditView.descriptionInput.getText().toString() != null && cardEditView.descriptionInput.getText().toString().trim().length() > 0) {
                    filled = enabled;
                } else {
                    filled = false;
                }
                cardEditView.isSaved = filled;
                // The button is enabled only when filled is true and isLoading is also true;
                // either one false disables it.
                if (!cardEditView.isSaved || !cardEditView.isLoading) {
                    enabled = false;
                }
                cardEditView.saveButton.setEnabled(enabled);
                return;
            case 1:
                ContactInfoView contactInfoView = (ContactInfoView)this.viewHolder;
                String context = contactInfoView.contextData.getContext();
                if (context == null) {
                    context = "";
                }
                // The divider is hidden (GONE, 8) only when the field is empty and the stored
                // context is null or empty; any typed character, or a non-empty stored context,
                // shows it (VISIBLE, 0).
                if (charSequence.length() <= 0 && context.equalsIgnoreCase(charSequence.toString())) {
                    contactInfoView.dividerView.setVisibility(8);
                    return;
                } else {
                    contactInfoView.dividerView.setVisibility(0);
                    return;
                }
            case 2:
                if (charSequence != null) {
                    HandleEditViewHolder handleEditViewHolder = (HandleEditViewHolder)this.viewHolder;
                    // errorObserver gets TRUE for any non-empty text and FALSE once the text is
                    // cleared; nothing is emitted while no observer is set or the text is null.
                    if (charSequence.length() > 0) {
                        if (handleEditViewHolder.errorObserver != null) {
                            handleEditViewHolder.errorObserver.onNext(Boolean.TRUE);
                            return;
                        } else {
                            return;
                        }
                    } else if (handleEditViewHolder.errorObserver != null) {
                        handleEditViewHolder.errorObserver.onNext(Boolean.FALSE);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            default:
                if (charSequence != null) {
                    UrlEditViewHolder urlEditViewHolder = (UrlEditViewHolder)this.viewHolder;
                    // Same rule as type 2, for UrlEditViewHolder's observer.
                    if (charSequence.length() > 0) {
                        if (urlEditViewHolder.errorObserver != null) {
                            urlEditViewHolder.errorObserver.onNext(Boolean.TRUE);
                            return;
                        } else {
                            return;
                        }
                    } else if (urlEditViewHolder.errorObserver != null) {
                        urlEditViewHolder.errorObserver.onNext(Boolean.FALSE);
                        return;
                    } else {
                        return;
                    }
                }
                return;
        }
    }
}
