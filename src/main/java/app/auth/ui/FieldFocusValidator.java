/*
 * Checks a signup field when it loses focus and reports the result through
 * Registration.updateFieldStatus, passing that field's error label id. type picks the rule: 0
 * checks password length, 1 checks the email pattern, and any other value checks for a full name.
 * The view must be the matching Registration field, so a listener attached to a different view
 * does nothing.
 */
package app.auth.ui;

import android.view.View;

import com.eltavik.registration.Registration;

import java.util.regex.Pattern;
import net.BravaTix.R;

public final class FieldFocusValidator implements View.OnFocusChangeListener {
    public final int type;
    public final Registration registration;

    public FieldFocusValidator(Registration registration, int type) {
        this.type = type;
        this.registration = registration;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        Registration registration = this.registration;
        switch (this.type) {
            case 0:
                // !hasFocus means focus was lost. A passing field gets true with a null message.
                if (!hasFocus && view == registration.passwordField) {
                    // Six or more characters pass. For example "abc123" passes, while "abc12"
                    // fails with the reg_password_short_hint text.
                    if (registration.passwordField.getText().toString().length() >= 6) {
                        Registration.updateFieldStatus(registration, registration.passwordField, true, null, R.id.reg_password_error);
                    } else {
                        Registration.updateFieldStatus(registration, registration.passwordField, false, registration.getString(R.string.reg_password_short_hint), R.id.reg_password_error);
                    }
                }
                break;
            case 1:
                if (!hasFocus && view == registration.emailField) {
                    if (Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$").matcher(registration.emailField.getText().toString()).matches()) {
                        Registration.updateFieldStatus(registration, registration.emailField, true, null, R.id.reg_email_error);
                    } else {
                        Registration.updateFieldStatus(registration, registration.emailField, false, "Please enter valid email id", R.id.reg_email_error);
                    }
                }
                break;
            default:
                if (!hasFocus && view == registration.nameField) {
                    // A full name needs a space and at least two parts after split(" "), which
                    // drops trailing empty parts. "Ann Lee" gives two parts and passes; "Ann "
                    // gives one part and fails.
                    if (registration.nameField.getText().toString().contains(" ")) {
                        String[] nameParts = registration.nameField.getText().toString().split(" ");
                        if (nameParts != null && nameParts.length >= 2) {
                            Registration.updateFieldStatus(registration, registration.nameField, true, null, R.id.reg_name_error);
                        } else {
                            Registration.updateFieldStatus(registration, registration.nameField, false, "Please enter full name", R.id.reg_name_error);
                        }
                    } else {
                        Registration.updateFieldStatus(registration, registration.nameField, false, "Please enter full name", R.id.reg_name_error);
                    }
                }
                break;
        }
    }
}
