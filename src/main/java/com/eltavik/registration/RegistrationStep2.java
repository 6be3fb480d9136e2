/*
 * Second registration screen, which collects a name, an email or phone entry, a country dial code
 * and a number, prefilled from stored RegistrationData. onCreate binds the views, builds the
 * helpers and fills the spinner. It then splits the stored number into a dial code and the rest,
 * and selects the spinner entry whose first word matches that code. Static accessors return fields
 * of a given instance, and getSelectedCountryCode reads the dial code back out of the spinner. The
 * click, focus and handler callbacks are separate classes that receive this activity and an
 * integer.
 */
package com.eltavik.registration;

import app.auth.ui.BaseAuthActivity;
import app.auth.ui.RegistrationData;

import app.bitmap.DispatchCallback;

import app.ui.listeners.FocusDispatcher;

import app.ui2.ClickHandler;

import analytics.AnalyticsHelper;

import api.ApiClient;

import contacts.ContactLookup;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;


import com.bravatix.R;
import com.bravatix.models.NumberSplit;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

public class RegistrationStep2 extends BaseAuthActivity {

    public ContactLookup navigator;
    
    public EditText phoneField;
    public EditText nameField;
    public Spinner countrySpinner;
    public EditText numberField;
    
    /**
     * Also the threshold for the stored dial code index: only an index above 0 yields a code, so
     * the first array entry is never chosen from storage.
     */
    public static final int  DEFAULT_VALUE = 0;
    public final String placeholder = "";
    public long timeMillis = DEFAULT_VALUE;
    public RegistrationData store;
    public Handler handler;
    public AnalyticsHelper analytics;
    public ApiClient helper;

    /**
     * These accessors read the fields directly, so they return null until onCreate has assigned
     * them.
     */
    public static AnalyticsHelper getAnalytics(RegistrationStep2 mActivity) {
        return mActivity.analytics;
    }

    public static EditText getPhoneField(RegistrationStep2 mActivity) {
        return mActivity.phoneField;
    }

    public static Handler getHandler(RegistrationStep2 mActivity) {
        return mActivity.handler;
    }

    public static EditText getNumberField(RegistrationStep2 mActivity) {
        return mActivity.numberField;
    }

    public static EditText getNameField(RegistrationStep2 mActivity) {
        return mActivity.nameField;
    }

    public static ApiClient getHelper(RegistrationStep2 mActivity) {
        return mActivity.helper;
    }

    /** {@inheritDoc} */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this must
        // stay ahead of it.
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        AppUtils.setActionBarTitle(RegistrationStep2.this, this.getActionBar(), this.getResources().getString(R.string.registration_context_page_title));
        setContentView(R.layout.registration_step_2);

        // Get name view.
        this.nameField = (EditText) findViewById(R.id.email);

        // Get email view.
        this.phoneField = (EditText) findViewById(R.id.phone);

        // The focus listener receives this activity and the value 4.
        phoneField.setOnFocusChangeListener(new FocusDispatcher(this, 4));

        // Get countryCode spinner view.
        this.countrySpinner = (Spinner) findViewById(R.id.spinner);

        // Get number view.
        this.numberField = (EditText) findViewById(R.id.number);

        this.navigator = new ContactLookup(this);
        this.store = new RegistrationData(getApplicationContext());
        // appUtils comes from the base activity; the client is built with its stored API token.
        this.helper = new ApiClient(this, this.appUtils.getApiToken());
        this.analytics = AnalyticsHelper.getInstance();

        // Fill in countryCode spinner.
        Spinner spin = (Spinner) findViewById(R.id.spinner);
        // The spinner shows R.array.countryCode, while the dial code lookups below read
        // R.array.country_codes_array; spinner selection later matches only on the first
        // space-separated word of each item.
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.countryCode, R.layout.registration_country_code_spinner_selector);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(adapter);

        // Set listener for the button.
        Button button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new ClickHandler(this, 13));

        AppLogger.log("Ready to show fields.");

        String name = null;
        // Update name in textfield.
        if (!TextUtils.isEmpty(name)) {
            nameField.setText(name);
            String lastName = null;
            // If lastname is also available, append it.
            if (!TextUtils.isEmpty(lastName)) {
                nameField.append(" " + lastName);
            }
        }

        // A stored name replaces the one above.
        if (!TextUtils.isEmpty(this.store.getName())) {
            nameField.setText(this.store.getName());
        }

        // Prefill the stored email.
        String email = this.store.getEmail(prefs);
        if (!TextUtils.isEmpty(email)) {
            phoneField.setText(email);
        } else {
            String contactNumber = null;
            if (!TextUtils.isEmpty(contactNumber)) {
                phoneField.setText(contactNumber);
            }
        }

        // Entries are taken to have the form "code name", so an entry like "+44 Name" gives "+44"
        // after splitting on a space.
        int countryCodeIndex = store.getDialCodePosition();
        String number = store.getNumber(activity, placeholder);
        String countryCode = null;
        String[] countryCodeArray = getResources().getStringArray(R.array.country_codes_array);

        if (countryCodeIndex > DEFAULT_VALUE) {
            //Set the country code to index fetched.
            countryCode = countryCodeArray[countryCodeIndex].split(" ")[0];
        }

        // result keeps the stored, unsplit code and number, so it is what remains if the splitting
        // below throws, for example when the stored number is null.
        NumberSplit result = new NumberSplit();
        result.setCountryCode(countryCode);
        result.setNumber(number);

        // Split the stored number into a dial code and the rest of the number.
        try {
            NumberSplit split = new NumberSplit();
            String splitNumber = result.getNumber();
            String splitCountryCode = result.getCountryCode();
            split.setCountryCode(splitCountryCode);
            split.setNumber(splitNumber);
            // The labelled block lets a found dial code skip the later fallback steps through
            // break splitting.
            splitting:
            {
                // Splitting is tried when the number starts with "+", has at least 10 characters,
                // or when both a stored code and a number exist.
                if (splitNumber.startsWith("+") || splitNumber.length() >= 10
                        || !TextUtils.isEmpty(splitCountryCode) && !TextUtils.isEmpty(splitNumber)) {
                    // Entries are tried in array order and the first prefix match wins. For
                    // example, "+447911123456" matched by "+44" becomes code "+44" and number
                    // "7911123456".
                    if (splitNumber.startsWith("+")) {
                        String[] codes = getResources().getStringArray(R.array.country_codes_array);
                        for (int index = 0; index < codes.length; index++) {
                            String code = codes[index].split(" ")[0];
                            if (splitNumber.startsWith(code)) {
                                String rest = splitNumber.substring(code.length());
                                split.setCountryCode(code);
                                split.setNumber(rest);
                                break splitting;
                            }
                        }
                    }
                    // A long number without "+" may begin with a dial code lacking its "+".
                    if (!splitNumber.startsWith("+") && splitNumber.length() > 10) {
                        String[] codes = getResources().getStringArray(R.array.country_codes_array);
                        for (int index = 0; index < codes.length; index++) {
                            // substring(1) drops the entry's leading "+", so "447911123456" (12
                            // characters) matched by "+44" gives code "+44" and number
                            // "7911123456". A number of exactly 10 characters does not enter this
                            // branch.
                            String code = codes[index].split(" ")[0].substring(1);
                            if (splitNumber.startsWith(code)) {
                                String rest = splitNumber.substring(code.length());
                                split.setCountryCode("+" + code);
                                split.setNumber(rest);
                                break splitting;
                            }
                        }
                    }
                    // As the last step, the stored code is removed from the front of the number.
                    // If the stored code is null, this throws, and the catch below keeps the
                    // unsplit result.
                    if (splitNumber.startsWith(splitCountryCode)) {
                        split.setNumber(splitNumber.substring(splitCountryCode.length()));
                    }
                }
            }
            // This line is reached only when no step threw, so a partly updated split is never
            // used.
            result = split;
        } catch (Exception e) {
            app.videocompression.ErrorLogger.logException(e, "Error in getting country code and number ");
        }

        this.numberField.setText(result.getNumber());

        //locate countryCode selection
        ArrayAdapter adapter1 = (ArrayAdapter) this.countrySpinner.getAdapter();
        String countryCodeTemp = result.getCountryCode();
        int n = adapter1.getCount();
        int temp;
        // With a null code the loop never runs and temp stays 0, so the first item gets selected.
        // With no match, temp ends equal to the count and the selection is left unchanged.
        for (temp = 0; temp < n && countryCodeTemp != null; temp++) {
            String g = (String) adapter1.getItem(temp);
            if (g.split(" ")[0].equalsIgnoreCase(countryCodeTemp)) {
                break;
            }
        }
        try {
            if (temp < adapter1.getCount()) {
                this.countrySpinner.setSelection(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getIntent().getStringExtra("username");

        // The handler's messages go to a DispatchCallback built with this activity and the value
        // 6.
        handler = new Handler(new DispatchCallback(this, 6));


    }

    /**
     * Returns the dial code of the selected spinner item, or "" if the item has none.
     */
    public static String getSelectedCountryCode( RegistrationStep2 mActivity) {

        String selectedCountryCodeName;
        String selectedCountryCode = null;

        selectedCountryCodeName = mActivity.countrySpinner.getSelectedItem().toString();

        String[] countryCodeNameSplit = selectedCountryCodeName.split(" ");

        // An item made only of spaces splits into an empty array, and then null is returned rather
        // than "".
        if (countryCodeNameSplit.length > 0) {

            // If the current position of countryCode starts with a "+" assume it is a valid countryCode
            if (countryCodeNameSplit[0].startsWith("+")) {
                selectedCountryCode = countryCodeNameSplit[0];
            }
            // If first position doesn't start with a +, its not a valid country code
            else {
                selectedCountryCode = "";
            }
        }
        return selectedCountryCode;
    }
}
