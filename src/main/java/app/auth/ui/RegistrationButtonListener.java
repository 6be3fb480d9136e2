/*
 * Handles clicks on the registration screen's buttons through one listener, with type picking the
 * action. The signup path checks fields in a fixed order and stops at the first problem with an
 * error dialog. If every check passes, it shows a confirmation built from the email and phone.
 * That dialog's buttons are handled by SignupDialogClickListener types 0 and 1. The network check
 * runs before validation and before the social sign-in, so an offline click only shows
 * msg_no_internet.
 */
package app.auth.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import analytics.AnalyticsHelper;

import com.bravatix.utils.AppUtils;
import com.eltavik.login.Login;
import com.eltavik.registration.Registration;

import ui.DialogUtils;

import social.FacebookLoginRequest;
import social.FacebookSession;

import java.util.Arrays;
import net.BravaTix.R;

/**
 * type 0 opens the terms page, and 1 validates the signup form and asks for confirmation. 2
 * records fb_reg_button_clicked and starts the Facebook session flow. Any other value opens Login.
 */
public final class RegistrationButtonListener implements View.OnClickListener {
    public final int type;
    public final Registration registration;

    public RegistrationButtonListener(Registration registration, int type) {
        this.type = type;
        this.registration = registration;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // The terms page opens through an ACTION_VIEW intent, so whichever app handles web
                // links shows it.
                this.registration.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.app.example/m/tos/android/?user=&back_link=")));
                break;
            case 1: {
                Registration registration = this.registration;
                registration.analytics.getClass();
                // The event is sent before the network check, so offline clicks are counted too.
                AnalyticsHelper.sendEvent("android_app", "registration_signup_clicked", null, null);
                if (DialogUtils.isNetworkAvailable(registration.activity)) {
                    // Checks run in this order: name, email, phone, login id, password, password
                    // length. Only the first failure is reported; with name and phone both empty,
                    // only reg_error_no_name appears.
                    if (TextUtils.isEmpty(registration.nameField.getText().toString())) {
                        DialogUtils.showErrorDialog(registration, 1, registration.getString(R.string.reg_error_no_name));
                    } else if (TextUtils.isEmpty(registration.emailField.getText().toString())) {
                        DialogUtils.showErrorDialog(registration, 1, registration.getString(R.string.reg_error_no_email));
                    } else if (TextUtils.isEmpty(registration.phoneNumberField.getText().toString()) || TextUtils.isEmpty(registration.getCountryCode())) {
                        DialogUtils.showErrorDialog(registration, 1, registration.getString(R.string.reg_error_no_phone));
                    } else if (TextUtils.isEmpty(registration.loginIdField.getText().toString())) {
                        String error = registration.getString(R.string.reg_error_no_login_id);
                        DialogUtils.showErrorDialog(registration, 1, error);
                        // Login id and password failures also show an inline label under the
                        // field. ErrorHidingWatcher type 1 hides reg_login_error again once the
                        // user types.
                        TextView errorView = (TextView) registration.findViewById(R.id.reg_login_error);
                        if (errorView != null) {
                            errorView.setText(error);
                            errorView.setVisibility(View.VISIBLE);
                        }
                    } else if (TextUtils.isEmpty(registration.passwordField.getText().toString())) {
                        String error = registration.getString(R.string.error_no_password);
                        DialogUtils.showErrorDialog(registration, 1, error);
                        TextView errorView = (TextView) registration.findViewById(R.id.reg_password_error);
                        if (errorView != null) {
                            errorView.setText(error);
                            errorView.setVisibility(View.VISIBLE);
                        }
                    } else if (registration.passwordField.getText().toString().length() < 6) {
                        String error = registration.getString(R.string.reg_error_password_short);
                        DialogUtils.showErrorDialog(registration, 1, error);
                        TextView errorView = (TextView) registration.findViewById(R.id.reg_password_error);
                        if (errorView != null) {
                            errorView.setText(error);
                            errorView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(registration, R.style.AlertDialogTheme);
                        String message = "Email: " + registration.emailField.getText().toString() + "\n";
                        if (registration.phoneNumberField != null && registration.phoneNumberField.getText() != null && !AppUtils.isNullOrEmpty(registration.phoneNumberField.getText().toString())) {
                            String phoneNumber = registration.phoneNumberField.getText().toString();
                            String countryCode = registration.getCountryCode();
                            if (phoneNumber.startsWith("+")) {
                                StringBuilder phoneLine = new StringBuilder(message);
                                phoneLine.append(registration.getString(R.string.registration_phone));
                                phoneLine.append(": ");
                                phoneLine.append(phoneNumber);
                                message = phoneLine.toString();
                            } else if (countryCode == null || countryCode.equalsIgnoreCase("")) {
                                StringBuilder phoneLine = new StringBuilder(message);
                                phoneLine.append(registration.getString(R.string.registration_phone));
                                phoneLine.append(": ");
                                phoneLine.append(phoneNumber);
                                message = phoneLine.toString();
                            } else {
                                StringBuilder phoneLine = new StringBuilder(message);
                                phoneLine.append(registration.getString(R.string.registration_phone));
                                phoneLine.append(": ");
                                phoneLine.append(countryCode);
                                message = phoneLine.append("-").append(phoneNumber).toString();
                            }
                        }
                        // setCancelable(false) means back or an outside tap cannot dismiss the
                        // dialog; the user must press confirm (type 0) or edit (type 1).
                        builder.setTitle(registration.getString(R.string.registration_confirm_title)).setMessage(message).setCancelable(false).setPositiveButton(R.string.registration_confirm, new SignupDialogClickListener(registration, 0)).setNegativeButton(R.string.registration_confirm_edit, new SignupDialogClickListener(registration, 1));
                        builder.create().show();
                    }
                } else {
                    DialogUtils.showErrorDialog(registration, 1, registration.getString(R.string.msg_no_internet));
                }
                break;
            }
            case 2: {
                Registration registration = this.registration;
                registration.analytics.getClass();
                AnalyticsHelper.sendEvent("android_app", "fb_reg_button_clicked", null, null);
                if (DialogUtils.isNetworkAvailable(registration.activity)) {
                    FacebookSession session = new FacebookSession(registration.activity, null);
                    // Each click replaces registration.facebookSession with a new session before
                    // open is called.
                    registration.facebookSession = session;
                    // With callback set to null, this listener attaches no result handler of its
                    // own to the request.
                    FacebookLoginRequest request = new FacebookLoginRequest(registration);
                    request.callback = null;
                    // These four permission names are passed to open, with 1 as its second
                    // argument.
                    request.permissions = Arrays.asList("user_work_history", "email", "user_birthday", "user_about_me");
                    session.open(request, 1);
                } else {
                    DialogUtils.showErrorDialog(registration.activity, 1, registration.getString(R.string.msg_no_internet));
                }
                break;
            }
            // Any type other than 0, 1 or 2 opens Login on top of the registration screen; this
            // listener does not finish the registration screen.
            default: {
                Registration registration = this.registration;
                registration.getClass();
                registration.startActivity(new Intent(registration, (Class<?>) Login.class));
                break;
            }
        }
    }
}
