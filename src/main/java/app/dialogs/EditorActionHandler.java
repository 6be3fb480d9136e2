/*
 * Lets the keyboard's Done action submit an input dialog by clicking its OK button.
 */
package app.dialogs;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final InputDialogFragment owner;

    public EditorActionHandler(InputDialogFragment contactTextHandler) {
        this.owner = contactTextHandler;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean isDone = actionId == EditorInfo.IME_ACTION_DONE;
        InputDialogFragment owner = this.owner;
        if (isDone) {
            View view = owner.okButton;
            // Only an existing, enabled button is clicked, and returning true consumes the action;
            // any other action or a disabled button returns false, so the text view applies its
            // default handling.
            if (view != null && view.isEnabled()) {
                owner.okButton.performClick();
                return true;
            }
        }
        return false;
    }
}
