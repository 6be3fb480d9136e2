/*
 * Reacts to each keystroke in a signup field, with type picking the field. Types 0, 1 and 2 match
 * FieldFocusValidator's password, email and name; only this class treats any other value as the
 * phone field. Password, email and name lose their compound drawables on every change, while
 * failures are reported only when focus leaves, by FieldFocusValidator.
 */
package app.auth.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.eltavik.registration.Registration;
import net.BravaTix.R;

public final class RegistrationFieldWatcher implements TextWatcher {
    public final int type;
    public final Registration registration;

    public RegistrationFieldWatcher(Registration registration, int type) {
        this.type = type;
        this.registration = registration;
    }

    private final void afterPasswordChanged(Editable editable) {
    }

    private final void afterEmailChanged(Editable editable) {
    }

    private final void afterNameChanged(Editable editable) {
    }

    private final void afterPhoneChanged(Editable editable) {
    }

    private final void beforePasswordChanged(CharSequence charSequence, int start, int count, int after) {
    }

    private final void beforeEmailChanged(CharSequence charSequence, int start, int count, int after) {
    }

    private final void beforeNameChanged(CharSequence charSequence, int start, int count, int after) {
    }

    private final void beforePhoneChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Only onTextChanged acts; this method and beforeTextChanged are empty.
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
                Registration registration = this.registration;
                // All four compound drawables are cleared on every keystroke, whatever the text
                // length.
                registration.passwordField.setCompoundDrawables(null, null, null, null);
                // Reaching 6 characters marks the password as passing at once. Shorter text is not
                // flagged while typing, so a user who has typed "abc" sees no error until the
                // field loses focus.
                if (registration.passwordField.getText().toString().length() >= 6) {
                    Registration.updateFieldStatus(registration, registration.passwordField, true, null, R.id.reg_password_error);
                }
                break;
            }
            case 1:
                // Email and name only lose their drawables here; their checks run on focus loss.
                this.registration.emailField.setCompoundDrawables(null, null, null, null);
                break;
            case 2:
                this.registration.nameField.setCompoundDrawables(null, null, null, null);
                break;
            default: {
                Registration registration = this.registration;
                // The country picker is only needed when the number has no "+" prefix.
                if (registration.phoneNumberField.getText().toString().startsWith("+")) {
                    // This runs on every keystroke, so deleting the
                    // "+" brings the picker back.
                    registration.spinner.setVisibility(View.GONE);
                } else {
                    registration.spinner.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }
}
