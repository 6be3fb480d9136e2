/*
 * Forwards a view click to a DialogActionListener, with the actionId given at construction picking
 * the callback: 0 calls onCancel, 1 calls onPositiveBtnClicked, and any other value calls
 * onNegativeBtnClicked.
 */
package app.dialogs;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final int actionId;
    public final DialogActionListener listener;

    public ButtonClickListener(DialogActionListener dialogActionListener, int actionId) {
        this.actionId = actionId;
        this.listener = dialogActionListener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                DialogActionListener dialogActionListener = this.listener;
                // A null listener is allowed, and the click is then dropped with no callback.
                if (dialogActionListener != null) {
                    dialogActionListener.onCancel();
                    return;
                }
                return;
            case 1:
                DialogActionListener dialogActionListener2 = this.listener;
                if (dialogActionListener2 != null) {
                    dialogActionListener2.onPositiveBtnClicked();
                    return;
                }
                return;
            // Every id other than 0 and 1, negative ones included, lands here.
            default:
                DialogActionListener dialogActionListener3 = this.listener;
                if (dialogActionListener3 != null) {
                    dialogActionListener3.onNegativeBtnClicked();
                    return;
                }
                return;
        }
    }
}
