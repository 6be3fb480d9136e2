/*
 * Handles an editor action for one of three owners chosen by requestCode: 0 for a
 * ShareDialogFragment input, 1 for a ContactSearchAdapter search box, and any other value for a
 * Login screen. The boolean result tells the text view whether the action was consumed.
 */
package app.dialogs;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.eltavik.login.Login;
import search.ContactSearchAdapter;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int requestCode;
    /**
     * Untyped, so its real type must match requestCode, or the cast in that branch throws
     * ClassCastException.
     */
    public final Object target;

    public EditorActionListener(Object target, int requestCode) {
        this.requestCode = requestCode;
        this.target = target;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean skip = false;
        Object owner = this.target;
        switch (this.requestCode) {
            case 0:
                // IME_ACTION_DONE matches the IME options set on the share input.
                // Returning true consumes the action.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    ShareDialogFragment.sendShare((ShareDialogFragment) owner);
                    return true;
                }
                return false;
            case 1:
                // The keyboard is hidden, and no search runs here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ContactSearchAdapter contactSearchAdapter = (ContactSearchAdapter) owner;
                    InputMethodManager inputMethodManager = 
                            (InputMethodManager)contactSearchAdapter.context.getSystemService("input_method");
                    // Flag 0 hides the keyboard with no extra conditions, using the search view's
                    // window token.
                    inputMethodManager.hideSoftInputFromWindow(contactSearchAdapter.searchView.getWindowToken(), 0);
                    return true;
                }
                return false;
            default:
                // skip stays false only when the action id is 6 or a key event with code 66
                // arrives; every other action falls through to the final false.
                if ((keyEvent == null || keyEvent.getKeyCode() != 66) && actionId != 6) {
                    skip = true;
                }
                // On the key path only the down event registers, and the matching up event is
                // still consumed, so one press registers once. For example, key code 66 down calls
                // onRegisterClick, and key code 66 up returns true and does nothing.
                if (!skip && keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (!skip) {
                    Login login = (Login) owner;
                    // onRegisterClick receives the register button view, as though that button had
                    // been tapped.
                    View registerButton = login.findViewById(R.id.merchantRegLoginButton);
                    login.onRegisterClick(registerButton);
                    return true;
                }
                // Returns false when nothing was registered, so the default editor handling still runs.
                return false;
        }
    }
}
