/*
 * Builds a map from the second registration screen's name, phone and country-code state, then
 * sends it with the stored account key through the step's helper. It reports to the step's
 * Handler. A false result or any caught exception posts what=5 with the map; in the exception
 * cases a code from "5" to "9" is first recorded under some_unknown_error. A "status" entry of
 * "error" or "success" then posts what=4 or what=3. Nested catch blocks stop any exception from
 * leaving run.
 */
package app.auth.ui;

import android.os.Message;

import com.bravatix.utils.AppLogger;
import com.eltavik.registration.RegistrationStep2;

import analytics.AnalyticsHelper;

import java.util.HashMap;

public final class RegistrationStep2SubmitRunnable implements Runnable {
    public final RegistrationStep2 step;

    public RegistrationStep2SubmitRunnable(RegistrationStep2 step) {
        super();
        this.step = step;
    }

    @Override
    public final void run() {
        String tag = AppLogger.tag;
        RegistrationStep2 step = this.step;
        try {
            String errorString;
            HashMap data = new HashMap();
            // Each field contributes only when both the field and its text are non-null.
            if ((RegistrationStep2.getNameField(step) != null) && (RegistrationStep2.getNameField(step).getText() != null)) {
                data.put("name", RegistrationStep2.getNameField(step).getText().toString());
            }
            if ((RegistrationStep2.getPhoneField(step) != null) && (RegistrationStep2.getPhoneField(step).getText() != null)) {
                data.put("email", RegistrationStep2.getPhoneField(step).getText().toString());
            }

            // phone number field.
            String digMobNumber = null;
            if (RegistrationStep2.getNumberField(step) != null && RegistrationStep2.getNumberField(step).getText() != null) {
                digMobNumber = RegistrationStep2.getNumberField(step).getText().toString();
            }
            // A number with a leading "+" is sent unchanged and without a country code, even if
            // one is selected. Without a selected code, the number goes alone; otherwise "5551234"
            // with code "44" sends both entries. If the number field is unavailable, phone_number
            // is stored as null, which HashMap accepts.
            if(digMobNumber != null && digMobNumber.startsWith("+")) {
                // international number, send as is.
                data.put("phone_number", digMobNumber);
            }
            else if (RegistrationStep2.getSelectedCountryCode(step) == null || RegistrationStep2.getSelectedCountryCode(step).equalsIgnoreCase("")) {
                // national number but without country code
                // leave number as is, send to server
                data.put("phone_number", digMobNumber);
            }
            else {
                // national number, sent along with the selected country code
                data.put("phone_number", digMobNumber);
                data.put("phone_country_code", RegistrationStep2.getSelectedCountryCode(step));
            }

            if ((RegistrationStep2.getNameField(step) != null) && (RegistrationStep2.getNameField(step).getText() != null)) {
                data.put("name", RegistrationStep2.getNameField(step).getText().toString());
            }

            //update data.
            String accountKey = step.appUtils.getAccountKey();
            new HashMap();
            boolean isSuccess = false;
            String errorStringReq = null;
            try {
                try {
                    // isSuccess stays false when submitRegistration throws, so every catch below
                    // also leads into the what=5 branch.
                    isSuccess = RegistrationStep2.getHelper(step).submitRegistration(accountKey, data);
                }
                catch(org.apache.http.auth.AuthenticationException a) {
                    AppLogger.error("Authentication exception: " + a.getMessage());
                    // The codes 5 to 9 record in the map which exception type stopped the call.
                    data.put("some_unknown_error", "5");
                    errorStringReq = "AuthenticationException";
                }
                catch(org.apache.http.ParseException p) {
                    AppLogger.error("ParseException exception: " + p.getMessage());
                    data.put("some_unknown_error", "6");
                    errorStringReq = "ParseException";
                }
                catch(org.json.JSONException j) {
                    AppLogger.error("JSONException exception: " + j.getMessage());
                    data.put("some_unknown_error", "7");
                    errorStringReq = "JSONException";
                }
                catch(java.io.IOException i) {
                    AppLogger.error("IOException exception: " + i.getMessage());
                    data.put("some_unknown_error", "8");
                    errorStringReq = "IOException";
                }
                catch(Exception e) {
                    AppLogger.error("Exception: " + e.getMessage());
                    data.put("some_unknown_error", "9");
                    errorStringReq = "Exception";
                }

                // if any error
                if(!isSuccess) {
                    // The what=5 message carries the map with any some_unknown_error code; the
                    // checks below still run after it.
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = data;
                    RegistrationStep2.getHandler(step).sendMessage(msg);

                    if (errorStringReq != null) {
                        errorString = errorStringReq + " in calling registration api";
                        RegistrationStep2.getAnalytics(step).getClass();
                        AnalyticsHelper.logEvent("registration_1b", "error_api_call_unknown", null);
                    } else {
                        RegistrationStep2.getAnalytics(step).getClass();
                        AnalyticsHelper.logEvent("registration_1b", "error_api_call_unknown", null);
                    }
                }

                // A "dummy" value of "true" stops here, after any failure message but before
                // status handling. A non-String value fails the cast and is caught below.
                if(data.containsKey("dummy") && ((String)data.get("dummy")).equalsIgnoreCase("true")) {
                    return;
                }

                //check if there is any error from the server
                if(data.containsKey("status")) {
                    // Status is cast to String, so any other type throws and ends the run in the
                    // catch below.
                    String strStatus = (String)data.get("status");
                    if(strStatus !=null && strStatus.equalsIgnoreCase("error")) {
                        Message msg = new Message();
                        msg.what = 4; //Status error
                        msg.obj = data ;
                        // A non-null error_email adds an extra analytics event before the generic
                        // one; the what=4 message is sent only after both events.
                        String errorEmail  = (String)data.get("error_email");
                        if (errorEmail != null) {
                            errorString = "Server returned error email: " + errorEmail;
                            RegistrationStep2.getAnalytics(step).getClass();
                            AnalyticsHelper.logEvent("registration_1b", "error_api_call_status_error_email", null);
                        }
                        RegistrationStep2.getAnalytics(step).getClass();
                        AnalyticsHelper.logEvent("registration_1b", "error_api_call_status_error", null);
                        RegistrationStep2.getHandler(step).sendMessage(msg);
                    }
                    else if(strStatus !=null && strStatus.equalsIgnoreCase("success")) {
                        // Success sends what=3 without the map; any other status value sends
                        // nothing.
                        Message msg = new Message();
                        msg.what = 3; //API Call successful
                        RegistrationStep2.getHandler(step).sendMessage(msg);
                        RegistrationStep2.getAnalytics(step).getClass();
                        AnalyticsHelper.logEvent("registration_1b", "api_call_successful", null);
                    }
                }
            }
            catch(Exception e) {
                // Catches failures in the checks after the submit, such as the casts above. It
                // only logs, so the handler may already have a message or may have none.
                AppLogger.error("Registration has failed, perform necessary operations " + e.getLocalizedMessage());
            }
        }
        catch(Exception e) {
            // Covers building the map, reading the account key and setting up the submit. Reaching
            // it means no message was sent.
            AppLogger.error("completeRegistration:run: Exception: " + e.getMessage());
        }
    }
}
