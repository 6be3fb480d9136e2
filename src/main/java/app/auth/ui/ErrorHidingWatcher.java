/*
 * Hides a registration error label when the user types into its field again. One TextWatcher class
 * serves several fields, and type picks which label to hide. handler.first must be the Activity
 * that holds the labels: each case casts it and finds the label by id. Only onTextChanged acts, so
 * the label goes on the first changed character.
 */
package app.auth.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.intouch.misc.ContactTaskHandler;
import net.BravaTix.R;

/** Hides a field's error label as soon as the user edits the field again. */
public final class ErrorHidingWatcher implements TextWatcher {
    /**
     * type maps to a label: 0 and 2 both map to reg_password_hint_error, 1 to reg_login_error, 3
     * to reg_email_error. Any other value, such as 4 or -1, maps to reg_name_error.
     */
    public final int type;
    public final ContactTaskHandler handler;

    public ErrorHidingWatcher(ContactTaskHandler contactTaskHandler, int type) {
        this.type = type;
        this.handler = contactTaskHandler;
    }

    private final void afterTextChangedCase0(Editable editable) {
    }

    private final void afterTextChangedCase1(Editable editable) {
    }

    private final void afterTextChangedCase2(Editable editable) {
    }

    private final void afterTextChangedCase3(Editable editable) {
    }

    private final void afterTextChangedCase4(Editable editable) {
    }

    private final void beforeTextChangedCase0(CharSequence charSequence, int start, int count, int after) {
    }

    private final void beforeTextChangedCase1(CharSequence charSequence, int start, int count, int after) {
    }

    private final void beforeTextChangedCase2(CharSequence charSequence, int start, int count, int after) {
    }

    private final void beforeTextChangedCase3(CharSequence charSequence, int start, int count, int after) {
    }

    private final void beforeTextChangedCase4(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Nothing happens after or before a change; the TextWatcher interface still requires both
     * methods.
     */
    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.type) {
            case 0: {
                // findViewById returns null when the current layout has no view with this id. A
                // watcher on a screen without the label therefore changes nothing.
                TextView errorView = (TextView) ((Activity) this.handler.first).findViewById(R.id.reg_password_hint_error);
                // A label that is already hidden is left alone.
                if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                    errorView.setVisibility(View.GONE);
                }
                break;
            }
            case 1: {
                // RegistrationButtonListener fills and shows this same label when signup is
                // pressed with an empty login id, so typing here hides that message again.
                TextView errorView = (TextView) ((Activity) this.handler.first).findViewById(R.id.reg_login_error);
                if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                    errorView.setVisibility(View.GONE);
                }
                break;
            }
            case 2: {
                TextView errorView = (TextView) ((Activity) this.handler.first).findViewById(R.id.reg_password_hint_error);
                if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                    errorView.setVisibility(View.GONE);
                }
                break;
            }
            case 3: {
                ContactTaskHandler handler = this.handler;
                LinearLayout layout = (LinearLayout) ((Activity) handler.first).findViewById(R.id.reg_email_row);
                TextView errorView = (TextView) ((Activity) handler.first).findViewById(R.id.reg_email_error);
                if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                    errorView.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                // default also catches unknown type values, so a watcher built with an unexpected
                // type clears the name error.
                TextView errorView = (TextView) ((Activity) this.handler.first).findViewById(R.id.reg_name_error);
                if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                    errorView.setVisibility(View.GONE);
                }
                break;
            }
        }
    }
}
