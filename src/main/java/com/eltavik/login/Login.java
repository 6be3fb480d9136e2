/*
 * Runs the email and password login screen. onCreate clears cached navigation and notification
 * state and reads the intent extras. If a sync account exists and AccountDataStore reports an MCI,
 * it forwards to the home screen; otherwise it builds the form. A register click validates the
 * network and the fields, reconciles the device account with the entered id, then builds a
 * LoginManager on the shared handler and calls loginWithEmailPassword. Permission and confirmation
 * results re-enter through onRequestPermissionsResult and onActivityResult, and the helper's state
 * is saved to and rebuilt from the instance bundle under matching keys.
 */
package com.eltavik.login;

import ui.DialogUtils;

import app.bitmap.DispatchCallback;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;


import app.auth.LoginClickListener;
import app.auth.LoginManager;
import app.auth.TermsLinkListener;
import app.auth.ui.BaseAuthActivity;
import app.bridge.ValueWrapper;
import app.jalvirix.ContactNavigator;
import app.sytenia.TaskRunner;
import app.dialogs.EditorActionListener;
import app.support.CommonUtils;

import api.ApiClient;

import com.bravatix.activities.HomeScreenV2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.bravatix.utils.CacheManager;
import com.eltavik.helperclasses.AccountDataStore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import net.BravaTix.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseAuthActivity
{
    /**
     * Both views are looked up in onCreate; showError checks errorView for null, so calls made
     * before the layout exists do nothing.
     */
    public TextView errorView, termsView;

    /** make sure we don't run as repeat clicks **/
    public long lastClickTime = 0;

    /**
     * Copied into each new helper's contactSyncAllowed by onRegisterClick, which decides in
     * loginWithEmailPassword whether the permission and login-thread path or the alert path runs.
     */
    public boolean isRetry = false;

    /**
     * Built in onCreate with the device user agent; its getUserMCI value is compared with the
     * entered login id to tell a returning user from a new one.
     */
    public ApiClient accountHelper2;

    /**
     * Obtained in onCreate and used to find, annotate and remove the device account of the app's
     * sync account type.
     */
    public AccountManager accountManager;
    /**
     * Read from the "confirmCredentials" intent extra, default false, and handed to every
     * LoginManager this class builds.
     */
    public Boolean confirmCredentials;
    /**
     * True when the intent carried no "username" extra or no sync account exists; set false only
     * when an existing account is forwarded to the home screen.
     */
    public boolean newUser;
    public String username;
    public Button loginButton;

    public static final int defaultResult = Activity.RESULT_CANCELED;



    /**
     * Receives the async login messages of the account helper
     */
    public final Handler handler = new Handler(new DispatchCallback(this, 2));

    /**
     * Requires accountHelper to be set, as onRegisterClick and onRequestPermissionsResult do. With
     * contact sync allowed and permissions missing, it only asks for them, and the grant re-enters
     * here; with permissions present it starts the login thread. Without contact sync it shows an
     * alert whose button runs the wrapper built at the top. Any exception is logged and swallowed,
     * so callers never see a failure.
     */
    public final void loginWithEmailPassword()
    {
        try
        {
            final ValueWrapper VW = new ValueWrapper((Object) this);
            // Clears the dialog shown by startLoginThread2 before a permission prompt or alert
            // appears; startLoginThread shows its own dialog again.
            DialogUtils.dismissProgressDialog();
            if (accountHelper.contactSyncAllowed)
            {
                if (!AppUtils2.hasPermissions(activity, AppUtils2.CONTACTS_PERMISSIONS))
                {
                    // The answer arrives in onRequestPermissionsResult, which calls this method
                    // again only for request code 192 with every permission granted.
                    AppUtils2.requestContactsPermissions(null, activity);
                }
                else
                {
                    startLoginThread();
                }
            }
            else
            {
                AppUtils.showAlertDialog(activity, (dialog, which) -> VW.execute());
            }
        }
        catch (Exception e)
        {
            // The exception is only logged; no error text is shown and the progress dialog is
            // already gone.
            app.videocompression.ErrorLogger.logException(e, "Error while logging in with email and password, error: ");
        }
    }

    /**
     * The finally block re-enables the view on every exit, including the early returns, so once
     * this method returns, lastClickTime is the only guard against a second tap. Example: a tap
     * accepted at 5000 ms makes a tap at 5600 ms (600 < 1000) rejected and a tap at 6200 ms
     * accepted.
     */
    public final void onRegisterClick(View view)
    {
        try
        {
            //Prevent any repeat clicks
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
            {
                AppLogger.debug("onClick repeat tap dismissed.");

                DialogUtils.showToast(activity, 1, "Not allowing repeated clicks");
                return;
            }
            // The button stays disabled only while this method runs.
            view.setClickable(false);
            view.setEnabled(false);
            // Updated only for accepted taps, so rejected taps do not extend the 1000 ms window.
            lastClickTime = SystemClock.elapsedRealtime();
            showError(null);	// Clear previous errors
            appUtils.resetState();	// Clear previous account states

            // The offline check comes before field validation and returns before any progress
            // dialog is shown.
            if (!DialogUtils.isNetworkAvailable(activity))
            {
                showError(getResources().getString(R.string.error_no_internet));

                analytics.sendEvent(
                        "loginbyemail", "click_no_internet", null, null);
                return;
            }

            final InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null when no view has focus; the resulting exception is
            // caught, so a keyboard that stays up never blocks the login.
            try
            {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            catch (Exception ex)
            {
                AppLogger.error("Welp, Y U NO KEYBOARD DOWN, ANDROID");
            }

            final EditText logInIdField = loginIdField;
            final EditText passwordMerchantField = passwordField;

            // Each empty-field check shows one error, sends its own analytics event and returns,
            // so only the first missing field is reported.
            if (TextUtils.isEmpty(logInIdField.getText().toString()))
            {
                showError(getResources().getString(R.string.error_no_username));
                analytics.sendEvent(
                        "loginbyemail", "click_no_username", null, null);
                    return;
            }
            if (TextUtils.isEmpty(passwordMerchantField.getText().toString()))
            {
                showError(getResources().getString(R.string.error_no_password));

                analytics.sendEvent(
                        "loginbyemail", "click_no_password", null, null);
                return;
            }

            analytics.sendEvent(
                    "loginbyemail", "click", null, null);

            // The progress dialog shown here stays up until loginWithEmailPassword dismisses it.
            startLoginThread2();

            // This second network check only shows a snackbar and does not stop the login.
            if (!DialogUtils.isNetworkAvailable(activity))
            {
                AppUtils.showSnackbar(activity.getWindow()
                        .getDecorView(), getString(R.string.error_no_internet));
            }

            // Returning user or a different one?
            if (logInIdField.getText().toString()
                    .equals(accountHelper2.getUserMCI()) && logInIdField
                    .getText().toString()
                    .equals(accountHelper2.getUserMCI()))
            {
                // Restore old account name (MCI) and Account ID/loginId.
                accountManager.setUserData(
                        accountManager.getAccountsByType(
                                "net.mycontactid.accountsync")[0],
                        "mci_display", accountHelper2.getUserMCI());
                // Writes the same ApiClient MCI under a second user-data key of the same first
                // account.
                accountManager.setUserData(
                        accountManager.getAccountsByType(
                                "net.mycontactid.accountsync")[0],
                        "com.bravatix.user.identity.intouchid", accountHelper2.getUserMCI());
                AppLogger.info("restoring old MCIDisp: " + accountHelper2.getUserMCI());
            }
            else if (accountManager.getAccountsByType(
                    "net.mycontactid.accountsync") != null && accountManager
                    .getAccountsByType(
                            "net.mycontactid.accountsync").length > 0)
            {
                {
                    // get rid of that as we'd be going with the new login
                    DialogUtils.showProgressDialog(this, null, "Logging previous user out..", true);
                    // A failed token release is only printed; the account removal below still
                    // runs, and the finally block closes the dialog opened just above.
                    try
                    {
                        CommonUtils.releaseAuthTokenAsync();//remove credentials of this logged in user
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        e.toString();
                    } finally
                    {
                        DialogUtils.dismissProgressDialog();
                    }
                    // The removal is requested with no callback, so the code continues without
                    // waiting for the account to be gone.
                    accountManager.removeAccount(
                            accountManager.getAccountsByType(
                                    "net.mycontactid.accountsync")[0], null,
                            null);
                    DialogUtils.dismissProgressDialog();
                }
            }

            // Each accepted click replaces any earlier helper, and the shared handler keeps its
            // async messages arriving in this activity.
            accountHelper = new LoginManager(this,
                    loginIdField, accountManager, confirmCredentials,
                    newUser, appUtils, handler);
            accountHelper.contactSyncAllowed = isRetry;
            loginWithEmailPassword();
        }
        catch (Exception e)
        {
            // Only the exception message is logged, and the finally block still restores the
            // button.
            AppLogger.error("register button onClick exception: " + e.getMessage());
        } finally
        {
            view.setEnabled(true);
            view.setClickable(true);
        }
    }

    /**
     * Shows the login as started once the fields are valid; the login thread itself starts from
     * loginWithEmailPassword, after the account helper is built.
     */
    public final void startLoginThread2()
    {
        DialogUtils.showProgressDialog(this, null,
                getString(R.string.progress_dialog_logging_in),
                true);
    }

    /**
     * Shows the progress dialog, relaxes StrictMode and starts a thread that is not joined, so the
     * outcome arrives later through other callbacks.
     */
    public final void startLoginThread()
    {
        DialogUtils.showProgressDialog(this, null,
                getString(R.string.progress_dialog_logging_in),
                true);
        // Permit network operations in the main thread otherwise it crashes
        StrictMode.ThreadPolicy newUiThread =
                new StrictMode.ThreadPolicy.Builder()
                        .permitAll()
                        .build();
        // The permissive policy applies to the calling thread and stays in force after this method
        // returns.
        StrictMode.setThreadPolicy(newUiThread);

        final Thread splashThread = new Thread(new TaskRunner(this, 0x16));
        splashThread.start();
    }

    /**
     * A null or empty message clears the text, so showError(null) resets an earlier error.
     */
    public final void showError(String mstring)
    {
        if (errorView != null)
        {
            if (!TextUtils.isEmpty(mstring))
            {
                errorView.setText(mstring);
            }
            else
            {
                errorView.setText(null);
            }
        }

    }

    /**
     * Only request code 1 with RESULT_OK is handled, and both extras default to false. A
     * confirmation finishes authentication with the checkbox flag; a refusal closes the progress
     * dialog and opens the prolog activity. Any other result leaves the dialog as it is.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            boolean confirmationStatus = data.getBooleanExtra(
                    "confirm_user_prompt_status", false);
            boolean confirmationCheckboxStatus = data.getBooleanExtra(
                    "result_passing_confirmation", false);
            if (confirmationStatus)
            {
                AppLogger.info(
                        "User confirmed that login, move ahead. Value of resultFinal " + confirmationCheckboxStatus);
                // Relies on the helper built by the register click or by state restore.
                accountHelper.finishAuthentication(confirmationCheckboxStatus);
            }
            else
            {
                AppLogger.info("User did not confirm login, not loggin in");
                //Check for confirmation status, if declined power off the progress
                // dialog
                DialogUtils.dismissProgressDialog();
                openPrologActivity();
            }

        }

    }

    /**
     * Order matters: window features and the layout are set only after the intent is read and the
     * existing-account check has run.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ContactNavigator.getInstance();
        ArrayList navigationList = ContactNavigator.pendingList;
        if (navigationList != null)
        {
            navigationList.clear();
        }
        // clear saved cache
        CacheManager.getInstance();
        CacheManager.cache.evictAll();

        // Cancel all old notifications
        AppUtils.cancelNotification(1235, activity);
        AppUtils.cancelNotification(1, activity);
        AppUtils.cancelNotification(2, activity);

        accountManager = AccountManager.get(activity);
        accountHelper2 = new ApiClient(activity, DialogUtils.getUserAgent(activity));
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        intent.getStringExtra("authtokenType");
        // No "username" extra makes this a new user, unless a forwarded existing account overrides
        // it below.
        newUser = username == null;
        confirmCredentials = intent.getBooleanExtra("confirmCredentials", false);
        // If accounts exist but no MCI is stored, newUser keeps the value derived from the extra
        // and the login form is shown.
        Account[] accountsByType = accountManager.getAccountsByType("net.mycontactid.accountsync");
        if (accountsByType != null && accountsByType.length > 0)
        {
            // Already logged in: go straight to the home screen
            if (AccountDataStore.hasMci())
            {
                // finish() does not return from onCreate, so the layout setup below still runs for
                // this finishing activity.
                String accountName = accountsByType[0].name;
                username = accountName;
                newUser = false;
                AppLogger.info(" User " + username
                        + " already logged in. Starting ContactBook Screen just after Login");
                AppUtils.setActiveAccount(accountsByType[0]);
                Intent homeIntent = new Intent(this, HomeScreenV2.class);
                homeIntent.putExtra("username", username);
                startActivityForResult(homeIntent, 1);
                finish();
            }
        }
        else
        {
            AppLogger.info("New User Account");
            // With no sync account, the user counts as new whatever the intent said.
            newUser = true;
        }


        // RESULT_FIRST_USER is the default result until later code sets another.
        setResult(RESULT_FIRST_USER, null);
        // Must come before setContentView; requesting a window feature after content is added
        // throws AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        AppUtils.setupActionBar(this, getActionBar(),
                this.getResources()
                        .getString(R.string.Action_bar_title));


        setContentView(R.layout.auth_activity_login1);
        // These fields, assigned only after setContentView, are what onRegisterClick validates and
        // passes to LoginManager.
        loginIdField = (EditText) findViewById(R.id.logInIdField);
        passwordField = (EditText) findViewById(R.id.passwordField);
        loginButton = (Button) findViewById(R.id.merchantRegLoginButton);
        TextView versionText = (TextView) findViewById(R.id.version_text);
        loginIdField.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        versionText.setText(AppUtils.getAppVersionText(this));

        // The snackbar appears only when the layout starts with the login button disabled.
        if (!loginButton.isEnabled()) AppUtils.showSnackbar(activity.getWindow()
                .getDecorView(), "Login disabled");

        errorView = (TextView) findViewById(R.id.error_text);
        termsView = (TextView) findViewById(R.id.terms_text);

        loginButton.setOnClickListener(new LoginClickListener(this, 1));
        passwordField.setOnEditorActionListener(new EditorActionListener(this, 2));
        findViewById(R.id.forgot_password_text).setOnClickListener(new LoginClickListener(this, 0));

        // The terms view is optional in the layout; LinkMovementMethod is needed for the link
        // spans built by buildTermsText to receive taps.
        if (termsView != null)
        {
            termsView.setVisibility(View.VISIBLE);
            termsView.setText(AppUtils.buildTermsText(activity,
                    new TermsLinkListener(this, 0), new TermsLinkListener(this, 1)));
            termsView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // debug for keys
        try
        {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "net.BravaTix",
                    PackageManager.GET_SIGNATURES);
            // Hashes each signing certificate with a fresh digest; an unknown package or a missing
            // algorithm is caught below and only printed, so onCreate still completes.
            for (Signature signature : info.signatures)
            {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        }
        catch (PackageManager.NameNotFoundException e1)
        {
            e1.printStackTrace();
        }
        catch (NoSuchAlgorithmException e1)
        {
            e1.printStackTrace();
        }
        //end debug for keys

    }

    /**
     * For the action bar home button the activity finishes, and the item is still passed to the
     * superclass, whose return value is returned.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only request code 192 is handled. When every permission is granted, the login is retried
     * through loginWithEmailPassword; otherwise an alert naming the app explains the denial. Other
     * request codes are ignored.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode,
            String[] permissions, final int[] grantResults)
    {
        if (requestCode == 192)
        {
            // Make sure it's our original contacts permission request

            if (AppUtils2.allGranted(grantResults))
            {
                loginWithEmailPassword();
            }
            else
            {
                DialogUtils.showAlertDialog(activity,
                        null, getString(R.string
                                .android_contacts_permissions_denial_message, getString(
                                R.string.app_name)), null);
            }
        }
    }

    //Restoring instance state after low-memory pausing.
    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Runs after onCreate, so loginIdField and accountManager are already set. A fresh helper
        // is built each time, then filled from the bundle.
        super.onRestoreInstanceState(savedInstanceState);

        // Restore the account helper for async multi-step login and transfers.
        accountHelper = new LoginManager(this, loginIdField, accountManager,
                confirmCredentials, newUser, appUtils, handler);

        if (savedInstanceState != null)
        {
            // Each key mirrors one in onSaveInstanceState; a missing key leaves the field null.
            accountHelper.authToken = savedInstanceState.getString("token", null);

            String savedProfileString = savedInstanceState.getString("profile", null);
            if (savedProfileString != null)
            {
                try
                {
                    // Malformed profile JSON is logged, and userProfile keeps whatever the new
                    // helper holds.
                    accountHelper.userProfile = new JSONObject(savedProfileString);
                }
                catch (JSONException e)
                {
                    AppLogger.error("exception raised while reading profile json " + e.getMessage());
                    e.printStackTrace();
                }
            }

            accountHelper.userName = savedInstanceState.getString("userName", null);
            accountHelper.mci = savedInstanceState.getString("mci", null);
            accountHelper.accountName = savedInstanceState.getString("iid", null);
            accountHelper.sessionId = savedInstanceState.getString("message", null);
            accountHelper.apiDomain = savedInstanceState.getString("LOGIN_API_DOMAIN", null);
            accountHelper.profileDisplayName = savedInstanceState.getString("name_display", null);
        }

    }

    //Saving instance state in case of low-memory pausing.
    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Nothing is saved when no login has been attempted; restore then finds every key missing.
        if (accountHelper != null)
        {
            if (outState == null) outState = new Bundle();
            outState.putString("token", accountHelper.authToken);

            if (accountHelper.userProfile != null)
            {
                // The profile is stored as its JSON text and parsed back with new JSONObject in
                // onRestoreInstanceState.
                outState.putString("profile", accountHelper.userProfile.toString());
            }

            outState.putString("userName", accountHelper.userName);
            outState.putString("mci", accountHelper.mci);
            outState.putString("iid", accountHelper.accountName);
            outState.putString("message", accountHelper.sessionId);
            outState.putString("LOGIN_API_DOMAIN", accountHelper.apiDomain);
            outState.putString("name_display", accountHelper.profileDisplayName);
        }
    }


}
