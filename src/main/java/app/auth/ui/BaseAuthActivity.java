/*
 * Base screen for the sign-in activities. onCreate fills the shared helpers. onResume prefills the
 * login id that saveLastLoggedInUser stored under last_logged_in_user_iid, then focuses the next
 * field to fill. openPrologActivity returns to the start screen. Subclasses must assign
 * loginIdField and passwordField themselves; until loginIdField is set, onResume neither prefills
 * nor moves focus.
 */
package app.auth.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import analytics.AnalyticsHelper;

import app.auth.LoginManager;
import app.registration.IdAvailabilityChecker;

import com.bravatix.activities.PrologActivityPhoneBasedAuth;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;


public abstract class BaseAuthActivity extends AccountAuthenticatorActivity {
    public BaseAuthActivity activity;
    public LoginManager accountHelper;
    public AccountDataStore prefs;
    public AppUtils appUtils;
    public EditText loginIdField;
    public EditText passwordField;

    public AnalyticsHelper analytics;

    /**
     * requestParams is final, so it must be assigned in the constructor; each activity instance
     * gets its own IdAvailabilityChecker.
     */
    public BaseAuthActivity() {
        this.requestParams = new IdAvailabilityChecker();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // activity is just this. prefs is the shared AccountDataStore instance, and onResume
        // relies on it being set here first.
        this.activity = this;
        this.prefs = AccountDataStore.instance;
        this.appUtils = new AppUtils(this.activity);
        this.analytics = new AnalyticsHelper();
    }

    @Override // android.accounts.AccountAuthenticatorActivity, android.app.Activity
    public void onResume() {
        super.onResume();
        // getClass() throws NullPointerException if prefs is unset, so onResume fails before
        // reading any preference.
        this.prefs.getClass();
        String string = AccountDataStore.preferences.preferences.getString("last_logged_in_user_iid", "");
        if (this.loginIdField != null) {
            // With a saved id, the id is filled in and the password field gets focus. With none
            // (the default "" comes back), the id field gets focus. passwordField must be non-null
            // whenever loginIdField is set and an id was saved.
            if (!TextUtils.isEmpty(string)) {
                this.loginIdField.setText(string);
                this.passwordField.setFocusable(true);
                this.passwordField.setFocusableInTouchMode(true);
                this.passwordField.requestFocus();
            } else {
                this.loginIdField.setFocusable(true);
                this.loginIdField.setFocusableInTouchMode(true);
                this.loginIdField.requestFocus();
            }
        }
    }

    public final void saveLastLoggedInUser() {
        // A null or empty id is not written, so an id saved earlier stays in place. loginIdField
        // must be non-null here.
        if (this.loginIdField.getText() == null || AppUtils.isNullOrEmpty(this.loginIdField.getText().toString())) {
            return;
        }
        AccountDataStore accountDataStore = this.prefs;
        String text = this.loginIdField.getText().toString();
        accountDataStore.getClass();
        // This is the same key onResume reads, so the next resume prefills this id.
        AccountDataStore.instance.setStringValue("last_logged_in_user_iid", text);
    }

    @Override // android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public final void openPrologActivity() {
        Intent intent = new Intent(this, (Class<?>) PrologActivityPhoneBasedAuth.class);
        // With CLEAR_TOP, if the start screen is already in the task, the activities above it are
        // closed instead of a second copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /** The user declined the login prompt: back to the start screen, as the other sign-in screens do. */
    public final void onLoginDeclined() {
        openPrologActivity();
    }

    public final IdAvailabilityChecker requestParams;
}
