/*
 * Runnable that places the caret at the end of a CardEditView field: type 0 the name input, any
 * other type the description.
 */
package com.fenvarix;

import android.widget.EditText;

public final class SelectEndRunnable implements Runnable {
    public final int type;
    public final CardEditView cardEditView;

    public SelectEndRunnable(CardEditView cardEditView, int i) {
        this.type = i;
        this.cardEditView = cardEditView;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                CardEditView cardEditView = this.cardEditView;
                try {
                    EditText nameInput = cardEditView.nameInput;
                    // A selection at the text length puts the caret after the last character, e.g.
                    // "Team" gives 4; any exception is dropped silently.
                    nameInput.setSelection(nameInput.getText().length());
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                CardEditView cardEditView2 = this.cardEditView;
                try {
                    EditText descriptionInput = cardEditView2.descriptionInput;
                    descriptionInput.setSelection(descriptionInput.getText().length());
                    return;
                } catch (Exception ignored) {
                    return;
                }
        }
    }
}
