package app.auth.ui;

import android.view.View;

import com.eltavik.registration.Registration;

import java.util.regex.Pattern;

/**
 * Validates a field when it loses focus: type 0 is the password, 1 the email, and any other value
 * the name. The view check ignores focus changes from views this listener was not built for.
 */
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
                    if (registration.passwordField.getText().toString().length() >= 6) {
                        Registration.updateFieldStatus(registration, registration.passwordField, true, null, 2131363135);
                    } else {
                        Registration.updateFieldStatus(registration, registration.passwordField, false, registration.getString(2131953758), 2131363135);
                    }
                }
                break;
            case 1:
                if (!hasFocus && view == registration.emailField) {
                    if (Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$").matcher(registration.emailField.getText().toString()).matches()) {
                        Registration.updateFieldStatus(registration, registration.emailField, true, null, 2131363125);
                    } else {
                        Registration.updateFieldStatus(registration, registration.emailField, false, "Please enter valid email id", 2131363125);
                    }
                }
                break;
            default:
                if (!hasFocus && view == registration.nameField) {
                    // split(" ") drops trailing empty strings, so "a " gives one part and fails,
                    // while "a b" gives two and passes.
                    if (registration.nameField.getText().toString().contains(" ")) {
                        String[] nameParts = registration.nameField.getText().toString().split(" ");
                        if (nameParts != null && nameParts.length >= 2) {
                            Registration.updateFieldStatus(registration, registration.nameField, true, null, 2131363133);
                        } else {
                            Registration.updateFieldStatus(registration, registration.nameField, false, "Please enter full name", 2131363133);
                        }
                    } else {
                        Registration.updateFieldStatus(registration, registration.nameField, false, "Please enter full name", 2131363133);
                    }
                }
                break;
        }
    }
}
