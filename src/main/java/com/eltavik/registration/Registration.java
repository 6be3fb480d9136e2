/*
 * Registration screen that collects a name, email, phone number with a dial-code spinner, login
 * id, password and Twitter handle, restores earlier values from RegistrationData preferences and
 * the launch extras, and wires validation listeners to each field. onCreate binds the views,
 * attaches the permanent listeners and restores values, splitting a saved phone number into dial
 * code and local part; onResume attaches removable error-hiding watchers and the id-availability
 * checker and builds the LoginManager, and onPause removes those same watchers and saves the form.
 * Login and confirmation results arrive through onActivityResult, and a contacts-permission grant
 * re-enters requestPermissionAndLoad, which runs RegistrationSubmitTask on a background thread.
 */
package com.eltavik.registration;

import app.registration.IdAvailabilityChecker;
import app.auth.LoginManager;
import app.auth.ui.BaseAuthActivity;
import app.auth.ui.ErrorHidingWatcher;
import app.auth.ui.FieldFocusValidator;
import app.auth.ui.RegistrationButtonListener;
import app.auth.ui.RegistrationData;
import app.auth.ui.RegistrationFieldWatcher;
import app.auth.ui.RegistrationSubmitTask;
import app.bitmap.DispatchCallback;
import app.sytenia.TaskRunner;
import adapters.ItemClickListener;
import app.intouch.misc.ContactTaskHandler;
import app.ui.listeners.DialogActionListener;
import app.dialogs.SwitchingTextWatcher;

import contacts.ContactLookup;

import analytics.AnalyticsHelper;

import api.ApiClient;

import social.FacebookLoginRequest;
import social.FacebookSession;

import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravatix.models.NumberSplit;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.intouchappjob.android.R;

import ui.DialogUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * loginIdField, passwordField, activity, appUtils, requestParams, accountHelper and prefs are used
 * here but not declared in this class, so they are inherited from BaseAuthActivity.
 */
public class Registration extends BaseAuthActivity {
    /**
     * Created in onCreate from the configuration returned by appUtils.getApiConfig().
     */
    public ApiClient dataHelper;
    /**
     * Set by fillFieldsFromIntent from the "fname", "lname" and "email" extras; email is
     * overwritten only when that extra is present.
     */
    public String firstName, lastName, email;
    public RegistrationData registrationData;
    /**
     * Its items come from R.array.phone_number_code_spinner, and the first space-separated token
     * of an item is read as the dial code by getCountryCode and by onCreate.
     */
    public Spinner spinner;

    public EditText emailField, phoneNumberField, nameField, twitterField;
    public Button submitButton, secondaryButton;
    /**
     * Holds the parsed "fb_data" extra; if that extra fails to parse, it is an empty JSONObject,
     * not null.
     */
    public JSONObject facebookData;


    /**
     * Read from the "invokefbregistration" extra in onCreate; it decides whether a cancelled
     * social login closes this screen in onActivityResult.
     */
    public boolean invokedForFacebook = false;
    public FacebookSession facebookSession;
    public ContactLookup sessionHelper;
    /**
     * These are kept as fields so onPause removes the exact instances onResume added; without
     * them, each resume would stack another copy of every watcher on the same field.
     */
    private TextWatcher nameWatcher, emailWatcher, emailErrorWatcher, loginIdWatcher, passwordWatcher, idCheckWatcher;

    /**
     * Built during instance construction, so it is tied to the thread that creates the activity;
     * every message goes to a DispatchCallback holding this activity and mode 4.
     */
    public final Handler handler = new Handler(new DispatchCallback(this, 4));


    /**
     * One listener instance in mode 1, attached to the submit button in onCreate.
     */
    public final RegistrationButtonListener submitClickListener = new RegistrationButtonListener(this, 1);


    public static final int DEFAULT_CODE = 0;
    /**
     * Passed as the dial code to setDialCode in onPause and as the default value to
     * RegistrationData.getNumber in onCreate.
     */
    public final String defaultNumber = "";


    /**
     * Updates the field status by displaying an icon near the field
     *
     * @param field     field that is being checked
     * @param image     Show the corresponding image, whether a tick or cross
     * @param errorText If it is not an error, set errorText value to null
     */
    public static void updateFieldStatus(Registration registration, EditText field, boolean image, String errorText, int viewId) {

        // A valid field gets the check_box icon and an invalid one gets the exclamation icon.
        Drawable icon = image ? registration.getResources().getDrawable(R.drawable.check_box) : registration.getResources().getDrawable(R.drawable.exclamation);

        if (icon != null) {
            DisplayMetrics metrics = registration.activity.getResources().getDisplayMetrics();

            float density = metrics.density;
            // Sizes the icon as 20x24 density-independent pixels; at density 2.0 it becomes 40x48
            // px. The bounds are needed because setCompoundDrawables, unlike
            // setCompoundDrawablesWithIntrinsicBounds, draws a drawable at its own bounds.
            int newWidth = (int) (20 * density);
            int newHeight = (int) (24 * density);
            icon.setBounds(0, 0, newWidth, newHeight);
            field.setCompoundDrawables(null, null, icon, null);
        }

        // Precondition: viewId must name a TextView in the current layout.
        TextView errorView = (TextView) registration.findViewById(viewId);

        // Error text shows only for an invalid field with non-null text; a valid status, or a null
        // text, hides the error view.
        if (!image && errorText != null) {
            errorView.setText(errorText);
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the status icon on loginIdField by type: 0 gives the exclamation icon, 1 the check box
     * and 2 the progress icon. Type 5 shows an alert that '@' is not allowed and sets no icon, and
     * any other type sets no icon. Each type, 5 included, then shows the bundle's "message" in
     * regErrorView. The bundle must be non-null, and an empty message leaves regErrorView as it
     * was.
     */
    public static void showErrorMessage(Registration registration, int type, Bundle bundle) {

        Drawable drawable = null;
        switch (type) {
            case 0:
                AnalyticsHelper.sendEvent("android_app", "intouch_id_not_available", null, null);
                drawable = registration.getResources().getDrawable(R.drawable.exclamation);
                break;
            case 1:
                AnalyticsHelper.sendEvent("android_app", "intouch_id_not_available", null, null);
                drawable = registration.getResources().getDrawable(R.drawable.check_box);
                break;
            case 2:
                drawable = registration.getResources().getDrawable(R.drawable.ic_sending_progress);
                break;
            case 5:
                // The alert's button action is handled by a DialogActionListener in mode 12.
                DialogActionListener dialogActionListener = new DialogActionListener(registration, 12);

                registration.appUtils.showAlert("Email or '@' not allowed in username", dialogActionListener);
                break;
        }

        if (drawable != null) {
            // Uses the same 20x24 dp scaling as updateFieldStatus so both icons match.
            DisplayMetrics metrics = registration.activity.getResources().getDisplayMetrics();

            float density = metrics.density;
            int newWidth = (int) (20 * density);
            int newHeight = (int) (24 * density);
            drawable.setBounds(0, 0, newWidth, newHeight);
            registration.loginIdField.setCompoundDrawables(null, null, drawable, null);
        }


        // Display the text message from payload
        String message = bundle.getString("message");
        if (!TextUtils.isEmpty(message)) {
            TextView errorView = (TextView) registration.findViewById(R.id.regErrorView);
            if (errorView != null) {
                errorView.setText(message);
                errorView.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * Shows the text through AppUtils.showMessage, then posts a message with what=6 to the
     * activity's handler. Handler.sendMessage may be called from any thread, so the
     * DispatchCallback work runs on the handler's thread even when this is called from a
     * background task.
     */
    public static void sendStatusMessage(Registration registration, String message) {

        AppUtils.showMessage(null, null, message);

        Message message1 = new Message();

        message1.what = 6;

        registration.handler.sendMessage(message1);

    }

    /**
     * Removes each of the six watchers onResume added, then saves the form. The name is written
     * straight to the shared preferences and the other fields go through RegistrationData setters.
     */
    @Override
    public final void onPause() {
        super.onPause();
        nameField.removeTextChangedListener(nameWatcher);
        emailField.removeTextChangedListener(emailWatcher);
        emailField.removeTextChangedListener(emailErrorWatcher);
        loginIdField.removeTextChangedListener(loginIdWatcher);
        passwordField.removeTextChangedListener(passwordWatcher);
        loginIdField.removeTextChangedListener(idCheckWatcher);

        // The name is committed synchronously while holding a lock on the preferences object; any
        // exception is only logged, so the other fields are still saved.
        RegistrationData data = this.registrationData;
        String name = nameField.getText().toString();
        Log.v("RegistrationData", "#SetName");
        try {
            synchronized ((SharedPreferences) data.preferences) {
                SharedPreferences.Editor editor = ((SharedPreferences) data.preferences).edit();
                editor.putString("com.eltavik.preferences.registration.name", name);
                editor.commit();
            }
        } catch (Exception e) {
            Log.e("RegistrationData", "#SetName Exception." + e.getMessage());
        }
        // The dial code is saved as defaultNumber, while the spinner position is saved separately;
        // onCreate later uses that stored position to find the dial code.
        registrationData.setNumber(phoneNumberField.getText().toString());
        registrationData.setDialCode(defaultNumber);
        registrationData.setDialCodePosition(spinner.getSelectedItemPosition());
        registrationData.setUserName(loginIdField.getText().toString());
        registrationData.setTwitter(twitterField.getText().toString());
        registrationData.setEmail(emailField.getText().toString());
        AppLogger.info("Data is " + registrationData.getName());


    }


    /**
     * Returns the first space-separated token of the selected spinner item if it begins with "+":
     * for "+91 India" it returns "+91", and for an item with no leading "+" it returns "". It
     * returns null only when split yields no tokens, for example a text made only of spaces. The
     * spinner must have a selected item.
     */
    public final String getCountryCode() {
        String region = spinner.getSelectedItem().toString();


        String[] countryCodes = region.split(" ");

        if (countryCodes.length > 0) {

            String code = countryCodes[0]; // gets the first part that is supposed to be country code

            if (code.startsWith("+"))
                return code;
            else
                return "";
        } else
            return null;

    }

    /**
     * One ContactTaskHandler in mode 17, holding this activity and the spinner, backs all five
     * ErrorHidingWatchers and the spinner's item listener; each of them tells its field apart by
     * the mode passed in.
     */
    @Override
    public final void onResume() {
        super.onResume();
        sessionHelper = new ContactLookup(this);
        TextView nameView = this.nameField;
        TextView emailView = this.emailField;
        TextView loginIdView = this.loginIdField;
        TextView passwordView = this.passwordField;
        ContactTaskHandler contactTaskHandler = new ContactTaskHandler(17);

        contactTaskHandler.first = this;
        contactTaskHandler.second = spinner;
        // Assigning inside the call keeps the instance so onPause can remove it.
        nameView.addTextChangedListener(nameWatcher = new ErrorHidingWatcher(contactTaskHandler, 4));

        emailView.addTextChangedListener(emailWatcher = new ErrorHidingWatcher(contactTaskHandler, 3));


        // This listener is not removed in onPause; a spinner holds only one item-selected
        // listener, so the next resume replaces it rather than adding another.
        spinner.setOnItemSelectedListener(new ItemClickListener(contactTaskHandler, 5));


        emailView.addTextChangedListener(emailErrorWatcher = new ErrorHidingWatcher(contactTaskHandler, 2));

        loginIdView.addTextChangedListener(loginIdWatcher = new ErrorHidingWatcher(contactTaskHandler, 1));

        passwordView.addTextChangedListener(passwordWatcher = new ErrorHidingWatcher(contactTaskHandler, 0));

        BaseAuthActivity authActivity = this.activity;
        TextView i = this.loginIdField;
        Handler h = this.handler;
        // The availability checker is given the activity, the login field and the handler before
        // its SwitchingTextWatcher in mode 20 is attached, so those are in place when the first
        // edit fires the watcher.
        IdAvailabilityChecker ap = this.requestParams;


        // Bind the activity, the login field and the handler
        ap.activity = authActivity;
        ap.inputField = i;
        ap.handler = h;
        AppLogger.info("");

        ((EditText) ap.inputField).addTextChangedListener(idCheckWatcher = new SwitchingTextWatcher(ap, 20));


        // Result code 1 with no data is what the caller receives unless a later step sets another
        // result, such as RESULT_CANCELED on a failed social login.
        setResult(1, null);


        AccountManager accountManager = AccountManager.get(activity);


        Boolean boolean1 = Boolean.FALSE;
        // A new LoginManager is built on each resume from the login field, the AccountManager,
        // Boolean.FALSE, true and appUtils; onActivityResult calls its finishAuthentication.
        accountHelper = new LoginManager(this, loginIdField, accountManager, boolean1, true, appUtils, null);

        ((LinearLayout) findViewById(R.id.facebook_stub)).setOnClickListener(new RegistrationButtonListener(this, 0));

    }

    /**
     * Reads the stored handle with "" as the default, so a missing key, or an exception (which is
     * only logged), leaves the Twitter field empty.
     */
    public final void loadTwitterHandle() {

        RegistrationData registrationData = this.registrationData;
        Log.v("RegistrationData", "#getTwitterHandle");
        String twitterHandle = "";
        try {
            synchronized ((SharedPreferences) registrationData.preferences) {
                twitterHandle = ((SharedPreferences) registrationData.preferences).getString("com.eltavik.preferences.registration.twitter", "");
            }
        } catch (Exception e) {
            Log.e("RegistrationData", "#getTwitterHandle Exception." + e.getMessage());
        }

        String str = "Twitter handle is ";
        com.bravatix.utils.AppLogger.debug(str + twitterHandle);
        twitterField.setText(twitterHandle);
    }


    /**
     * The two request codes are tested by separate ifs, not else-if, so each block is checked on
     * every result.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 64206) {

            // The session is created on the first result only: it opens with a login request for
            // four read permissions and no callback, and later results reuse it.
            if (facebookSession == null) {
                facebookSession = new FacebookSession(this, null);
                BaseAuthActivity activity = this.activity;
                FacebookLoginRequest loginRequest = new FacebookLoginRequest(activity);
                loginRequest.callback = null;

                List<String> listOf = Arrays.asList("user_work_history", "email", "user_birthday", "user_about_me");

                if (listOf != null) {
                    loginRequest.permissions = listOf;
                }

                facebookSession.open(loginRequest, 1);
            }

            facebookSession.onActivityResult(this, requestCode, resultCode, data);

            // Only a screen launched for social registration reacts here: a cancel finishes with
            // RESULT_CANCELED and the message "Facebook login failed", while RESULT_OK only sends
            // an analytics event.
            if (invokedForFacebook) {

                if (resultCode == Activity.RESULT_CANCELED) {
                    AppLogger.error("Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE: resultCode is " + resultCode + ": failure");
                    AnalyticsHelper.sendEvent("registration_2", "fb_session_failure", null, null);
                    Intent i = new Intent();
                    i.putExtra("message", "Facebook login failed");
                    setResult(Activity.RESULT_CANCELED, i);
                    finish();
                } else if (resultCode == Activity.RESULT_OK) {
                    AnalyticsHelper.sendEvent("registration_2", "fb_session_failure", null, null);
                }
            }
        }

        // Only RESULT_OK is handled, so data must then be non-null. Both extras default to false:
        // a confirmed prompt passes resultFinal to finishAuthentication, and otherwise the
        // progress dialog is dismissed and openPrologActivity runs.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                boolean confirmed = data.getBooleanExtra("confirm_user_prompt_status", false);
                boolean resultFinal = data.getBooleanExtra("result_passing_confirmation", false);
                if (confirmed) {
                    AppLogger.info("User confirmed that login, move ahead");
                    AppLogger.info("Value of resultFianl " + resultFinal);

                    accountHelper.finishAuthentication(resultFinal);
                } else {
                    AppLogger.info("User did not confirm login, not loggin in");
                    DialogUtils.dismissProgress();
                    openPrologActivity();
                }


            }


        }

    }

    /**
     * Does nothing when the intent has no extras. The name field is filled only when both names
     * are non-empty, and the email field only when the email is non-empty.
     */
    public final void fillFieldsFromIntent() {
        Intent mIntent = getIntent();

        Bundle bundle = mIntent.getExtras();
        if (bundle != null) {
            firstName = bundle.getString("fname");
            lastName = bundle.getString("lname");


            if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                try {
                    nameField.setText(firstName + " " + lastName);
                } catch (Exception e2) {
                    AppLogger.error("Probable null in one of the names ");
                }
            }
            if (bundle.getString("email") != null) {
                email = bundle.getString("email");
            }


            if (!TextUtils.isEmpty(email)) {
                try {
                    emailField.setText(email);
                } catch (Exception e2) {
                    AppLogger.error("Probable null");
                }
            }

            String strFbData = bundle.getString("fb_data");


            // If the JSON fails to parse, facebookData still gets the empty object created first,
            // so a present "fb_data" extra never leaves it null.
            if (strFbData != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = new JSONObject(strFbData);
                } catch (JSONException e3) {
                    AppLogger.error("error creating JSON out of fb data");
                }
                facebookData = jsonObject;
            }
        }

    }

    /**
     * Without contact permissions it only requests them; a later all-granted result under code 195
     * in onRequestPermissionsResult calls this method again. With them, it shows the progress
     * dialog first and then starts RegistrationSubmitTask with an empty parameter map on a new
     * thread.
     */
    public final void requestPermissionAndLoad() {
        if (!AppUtils2.hasPermissions(this.activity, AppUtils2.contactPermissions)) {
            AppUtils2.requestContactsPermissions(null, this.activity);
        } else {
            HashMap parameters = new HashMap();

            // Run the task off the UI thread while the progress dialog is shown
            Thread r = new Thread(new RegistrationSubmitTask(this, parameters));


            DialogUtils.showProgressDialog(this, null, getString(R.string.activity_reg_registering_progress_dialog), true);

            r.start();
        }
    }

    /**
     * Code 192 always shows the general contacts-denial alert, whatever grantResults holds. Code
     * 195 retries requestPermissionAndLoad when every permission is granted and otherwise shows
     * the registration-specific denial alert. Other codes are ignored, and both alerts have a null
     * title.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String title = null;
        AppLogger.info("Callback called...");
        if (requestCode == 192) {

            BaseAuthActivity activity = this.activity;
            Object o = null;


            title = getString(R.string.android_contacts_permissions_denial_message, getString(R.string.app_name));
            DialogUtils.showAlertDialog(activity, (String) o, title, null);
        } else if (requestCode == 195) {

            if (AppUtils2.allGranted(grantResults)) {
                requestPermissionAndLoad();
            } else {

                BaseAuthActivity activity = this.activity;
                Object o = null;
                title = getString(R.string.android_contacts_permissions_denial_message_register, getString(R.string.app_name));
                DialogUtils.showAlertDialog(activity, (String) o, title, null);
            }
        }
    }

    /**
     * Shows the reg_response toast, sets a permit-all StrictMode policy on the calling thread,
     * then starts a TaskRunner in mode 22 on a new thread.
     */
    public final void startBackgroundTask() {
        BaseAuthActivity activity = this.activity;
        int i = 1;

        String title = getString(R.string.reg_response);
        DialogUtils.showToast(activity, i, title);

        android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder().permitAll().build();
        android.os.StrictMode.setThreadPolicy(policy);
        new Thread(new TaskRunner(this, 22)).start();
    }

    @Override
    public final void onCreate(Bundle mBundle) {
        super.onCreate(mBundle);

        // The platform requires window features to be requested before setContentView, so this
        // call must stay ahead of it.
        requestWindowFeature(9);
        // Built from the application context, so the preferences helper is not bound to this
        // activity instance.
        registrationData = new RegistrationData(getApplicationContext());

        AppLogger.info("");


        ActionBar actionBar = getActionBar();

        String title = getString(R.string.title_activity_registration);

        AppUtils.setupActionBar(this, actionBar, title);


        this.setContentView(R.layout.register_screen);

        // Each field is found by id and stored on the activity; the listeners and onResume/onPause
        // use these stored references.
        EditText nameField = this.nameField;
        nameField = (EditText) this.findViewById(R.id.fname);
        this.nameField = nameField;
        nameField = this.nameField;
        EditText emailField = (EditText) this.findViewById(R.id.feditmailtxt);
        this.emailField = emailField;
        emailField = this.emailField;
        Spinner spinner = (Spinner) this.findViewById(R.id.spinner);
        this.spinner = spinner;
        spinner = this.spinner;
        EditText phoneNumberField = this.phoneNumberField;
        phoneNumberField = (EditText) this.findViewById(R.id.editphonetxt);
        this.phoneNumberField = phoneNumberField;
        phoneNumberField = this.phoneNumberField;
        EditText loginIdField = this.loginIdField;
        loginIdField = (EditText) this.findViewById(R.id.flogin);
        this.loginIdField = loginIdField;
        loginIdField = this.loginIdField;
        EditText passwordField = this.passwordField;
        passwordField = (EditText) this.findViewById(R.id.fpass);
        this.passwordField = passwordField;
        passwordField = this.passwordField;
        Typeface defaultTypeface = Typeface.DEFAULT;
        // The default typeface stops the password field from showing in the monospace face that
        // password input often uses, and the transformation method masks the characters.
        passwordField.setTypeface(defaultTypeface);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());


        EditText twitterField = this.twitterField;
        twitterField = (EditText) this.findViewById(R.id.ftwitter);
        this.twitterField = twitterField;
        twitterField = this.twitterField;

        Button submitButton = this.submitButton;
        submitButton = (Button) this.findViewById(R.id.regSubmit);
        this.submitButton = submitButton;
        submitButton = this.submitButton;
        Button secondaryButton = this.secondaryButton;
        secondaryButton = (Button) this.findViewById(R.id.reg_verify_button);
        this.secondaryButton = secondaryButton;
        secondaryButton = this.secondaryButton;


        this.dataHelper = new ApiClient(this, this.appUtils.getApiConfig());

        // These watchers and focus validators are never removed. They share one mode mapping: 0
        // password, 1 email, 2 name and 3 phone.
        phoneNumberField.addTextChangedListener(new RegistrationFieldWatcher(this, 3));


        submitButton.setOnClickListener(submitClickListener);

        nameField.setOnFocusChangeListener(new FieldFocusValidator(this, 2));


        nameField.addTextChangedListener(new RegistrationFieldWatcher(this, 2));

        emailField.setOnFocusChangeListener(new FieldFocusValidator(this, 1));


        emailField.addTextChangedListener(new RegistrationFieldWatcher(this, 1));

        passwordField.setOnFocusChangeListener(new FieldFocusValidator(this, 0));


        passwordField.addTextChangedListener(new RegistrationFieldWatcher(this, 0));


        Button testButton = (Button) findViewById(R.id.button_debug);
        testButton.setOnClickListener(new RegistrationButtonListener(this, 3));

        Spinner spinnerView = (Spinner) findViewById(R.id.spinner);
        // The adapter must be set here, because the selection search further down casts
        // spinner.getAdapter() to ArrayAdapter<String>.
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.phone_number_code_spinner, R.layout.spinner_custom);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerView.setAdapter(adapter);


        secondaryButton.setOnClickListener(new RegistrationButtonListener(this, 2));
        AppLogger.info("Ready to show fields");
        // The first fill makes the intent's names and email available to the fallbacks below.
        fillFieldsFromIntent();

        if (!TextUtils.isEmpty(firstName)) {
            nameField.setText(firstName);
            if (!TextUtils.isEmpty(lastName)) {
                nameField.append(" " + lastName);
            }
        }
        // A saved non-empty name replaces the one built from the intent.
        if (!TextUtils.isEmpty(registrationData.getName())) {
            nameField.setText(registrationData.getName());
        }

        // A saved email takes priority, and the intent's email is used only when none is saved.
        String email = registrationData.getEmail(prefs);
        if (!TextUtils.isEmpty(email)) {
            emailField.setText(email);
        } else if (!TextUtils.isEmpty(this.email)) {
            emailField.setText(this.email);
        }


        int dialCodePosition = registrationData.getDialCodePosition();


        String registrationNumber = registrationData.getNumber(activity, defaultNumber);

        Resources resources = getResources();
        String[] countryCodes = resources.getStringArray(R.array.country_codes_array);
        String temp = null;
        // Position 0 leaves the code null; any other position takes the first token of that
        // country_codes_array entry, for example "+91 India" gives "+91".
        if (dialCodePosition > 0) {
            String selectedCountryCode = countryCodes[dialCodePosition];
            temp = selectedCountryCode.split(" ")[0];
        }
        NumberSplit countryCodeAndNumber = new NumberSplit();
        countryCodeAndNumber.setCountryCode(temp);
        countryCodeAndNumber.setNumber(registrationNumber);
        try {
            // Check if phone number starts with dial code.
            NumberSplit countryCodeAndNumber2 = new NumberSplit();

            String number = countryCodeAndNumber.getNumber();
            String countryCode = countryCodeAndNumber.getCountryCode();

            countryCodeAndNumber2.setCountryCode(countryCode);
            countryCodeAndNumber2.setNumber(number);

            // Splitting is tried only when the number starts with "+", has at least 10 characters,
            // or both the code and the number are non-empty. A break leaves the block with
            // countryCodeAndNumber2 already set.
            splitNumber:
            if (number.startsWith("+") || number.length() >= 10 || (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(number))) {

                // The first array entry whose code prefixes the number wins, so entry order
                // matters: "+919876543210" with "+91" gives code "+91" and number "9876543210".
                if (number.startsWith("+")) {
                    Resources fResources = getResources();
                    String[] codeList = fResources.getStringArray(R.array.country_codes_array);
                    for (int i = 0; i < codeList.length; i++) {
                        String code = codeList[i].split(" ")[0];
                        if (number.startsWith(code)) {
                            String _number = number.substring(code.length());
                            countryCodeAndNumber2.setCountryCode(code);
                            countryCodeAndNumber2.setNumber(_number);
                            break splitNumber;
                        }
                    }
                }
                // A number without '+' may still begin with a dial code
                else if (number.length() > 10) {
                    Resources fResources = getResources();
                    String[] codeList = fResources.getStringArray(R.array.country_codes_array);
                    for (int i = 0; i < codeList.length; i++) {
                        String code = codeList[i].split(" ")[0];
                        // The "+" is dropped so digits alone can match: "919876543210" gives code
                        // "+91" and number "9876543210". A number of exactly 10 digits skips this
                        // loop.
                        code = code.substring(1);
                        if (number.startsWith(code)) {
                            String _number = number.substring(code.length());
                            countryCodeAndNumber2.setCountryCode("+" + code);
                            countryCodeAndNumber2.setNumber(_number);
                            break splitNumber;
                        }
                    }
                }
                // Reached only when no loop matched. It strips the restored code if the number
                // begins with it, and a null code throws here, so the catch keeps the unsplit
                // values.
                if (number.startsWith(countryCode)) {
                    number = number.substring(countryCode.length());
                    countryCodeAndNumber2.setNumber(number);
                }
            }
            // The split result replaces the original only when no exception occurred.
            countryCodeAndNumber = countryCodeAndNumber2;
        } catch (Exception e) {


            app.videocompression.ErrorLogger.logException(e, "Error in getting country code and number ");
        }


        phoneNumberField.setText(countryCodeAndNumber.getNumber());


        ArrayAdapter<String> spinnerAdapter = (ArrayAdapter<String>) spinner.getAdapter();
        int size = spinnerAdapter.getCount();
        String cCode = countryCodeAndNumber.getCountryCode();


        int i = 0;

        // A null code skips the loop, leaving i at 0, so the first item is selected. A code with
        // no case-insensitive match ends with i equal to size, which leaves the selection
        // unchanged.
        for (i = 0; i < size && cCode != null; i++) {
            String tempValue = spinnerAdapter.getItem(i);
            tempValue = tempValue.split(" ")[0];

            if (tempValue != null && tempValue.equalsIgnoreCase(cCode)) {
                break;
            }
        }

        try {
            if (i < spinnerAdapter.getCount()) {
                spinner.setSelection(i);
            }
        } catch (Exception e4) {

            e4.printStackTrace();
        }


        RegistrationData mData = this.registrationData;

        Log.v("RegistrationData", "#getUserName");

        String loginId = "";
        try {
            // The username is read straight from preferences with "" as the default, and any
            // exception is only logged.
            synchronized ((SharedPreferences) mData.preferences) {
                loginId = ((SharedPreferences) mData.preferences).getString("com.eltavik.preferences.registration.username", "");
            }
        } catch (Exception e4) {
            Log.e("RegistrationData", "#getUserName Exception." + e4.getMessage());
        }


        Log.i("RegistrationData", "Returning username " + loginId);

        loginIdField.setText(loginId);
        loadTwitterHandle();
        // This second fill runs after the saved values are restored, so non-empty names and email
        // from the launch intent override them.
        fillFieldsFromIntent();


        invokedForFacebook = getIntent().getBooleanExtra("invokefbregistration", false);
        // Without a network connection, a social registration ends at once with RESULT_CANCELED
        // and the facebook_failure message.
        if (invokedForFacebook) {

            boolean dialogStatus = DialogUtils.isNetworkAvailable(activity);
            if (!dialogStatus) {
                Intent intent = new Intent();
                intent.putExtra("message", getString(R.string.facebook_failure));
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        }


    }


}
