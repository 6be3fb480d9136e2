/*
 * Collects registration fields into the caller's map, passes it to the account widget's register,
 * and reports the outcome to the step's Handler as a Message. The device line number and the
 * contact-derived number are added only under their permission checks and only when non-empty; the
 * Google account name is added only when non-empty, and "minimal" is always set. If register
 * throws, a what=6 message carries the map. After that, the "dummy" and "status" entries of the
 * same map decide whether a what=4 or what=3 message follows.
 */
package app.auth.ui;

import android.content.Context;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils2;
import com.eltavik.registration.RegistrationStep1;

import analytics.AnalyticsHelper;

import java.util.HashMap;

public final class RegistrationStep1SubmitRunnable implements Runnable {
    public final RegistrationStep1 step;
    /**
     * Caller-owned map that is filled here and read again after register, so keys put by the
     * caller or by register steer the outcome.
     */
    public final HashMap params;

    public RegistrationStep1SubmitRunnable(RegistrationStep1 step, HashMap params) {
        this.step = step;
        this.params = params;
    }

    @Override
    public final void run() {
        String tag = AppLogger.tag;
        RegistrationStep1 step = this.step;
        TelephonyManager tm = (TelephonyManager) step.getApplicationContext().
                getSystemService(Context.TELEPHONY_SERVICE);

        HashMap params = this.params;

        if (AppUtils2.hasPermissions(step.activity, AppUtils2.smsPermissions)) {
            String mobNumber = tm.getLine1Number();
            if (!TextUtils.isEmpty(mobNumber)) {
                params.put("hw_phone_number", mobNumber);
            }
        }

        // Null fields or null text are skipped, leaving any earlier value for that key in the map.
        if ((step.loginIdField != null) && (step.loginIdField.getText() != null)) {
            params.put("iid", step.loginIdField.getText().toString());
        }

        if ((step.passwordField != null) && (step.passwordField.getText() != null)) {
            params.put("password", step.passwordField.getText().toString());
        }
        String email = step.prefs.getGoogleAccountName();
        if (!TextUtils.isEmpty(email)) {
            params.put("hw_email", email);
        }

        // The contact-based number is looked up only when the contact permissions are granted; an
        // empty result adds nothing.
        if ((AppUtils2.hasPermissions(step.activity, AppUtils2.contactPermissions))) {
            String phone = RegistrationStep1.getRegistrationController(step).getWhatsAppNumber();
            if (!TextUtils.isEmpty(phone))
                params.put("hw_phone_1", phone);
        }

        // Stored as a Boolean, not as the string "true".
        params.put("minimal", true);

        String errorString = null;
        boolean isApiCallFailed = false;
        try {
            // register is the only call whose exceptions are handled here; each type is logged and
            // marks the call as failed.
            RegistrationStep1.getAccountWidget(step).register(params);
        }
        catch(org.apache.http.auth.AuthenticationException authExc) {
            AppLogger.error("Authentication exception: " + authExc.getMessage());
            errorString = "AuthenticationException";
            isApiCallFailed = true;
        }
        catch(org.apache.http.ParseException parseExc) {
            AppLogger.error("ParseException exception: " + parseExc.getMessage());
            errorString = "ParseException";
            isApiCallFailed = true;
        }
        catch(org.json.JSONException jsonExc) {
            app.videocompression.ErrorLogger.logException(jsonExc, "JSONException exception: ");
            errorString = "JSONException";
            isApiCallFailed = true;
        }
        catch(java.io.IOException ioExc) {
            AppLogger.error("IOException exception: " + ioExc.getMessage());
            errorString = "IOException";
            isApiCallFailed = true;
        }
        catch(Exception e) {
            app.videocompression.ErrorLogger.logException(e, "IOException exception: ");
            errorString = "Exception";
            isApiCallFailed = true;
        }

        if (isApiCallFailed) {
            // Message.obtain takes a message from the shared pool. Processing continues
            // afterwards, so a failed call can still be followed by a status message.
            Message msg = Message.obtain();
            msg.what = 6;
            msg.obj = params;
            RegistrationStep1.getHandler(step).sendMessage(msg);

            if (errorString != null) {
                errorString += " in calling registration api";
                RegistrationStep1.getAnalytics(step).getClass();
                AnalyticsHelper.logEvent("registration_1a", "error_api_call_unknown", null);
            } else {
                RegistrationStep1.getAnalytics(step).getClass();
                AnalyticsHelper.logEvent("registration_1a", "error_api_call_unknown", null);
            }
        }

        // Reached after both success and failure; a "dummy" value of "true" ends the run before
        // any status message.
        if (params.containsKey("dummy") && ((String)params.get("dummy")).equalsIgnoreCase("true")) {
            AppLogger.error("Exit: Abnormal exit. Supposedly FB data was to be pre-send to the server.");
            return;
        }

        //check if there is any error from the server
        if(params.containsKey("status")) {
            // Status may be any object; toString gives its text, so a non-string value is compared
            // by its string form.
            String strStatus = params.get("status") == null ? null : params.get("status").toString();
            if(strStatus !=null && strStatus.equalsIgnoreCase("error")) {
                // "error" sends what=4 with the map, "success" sends what=3 with no payload, and
                // any other value, including null, sends nothing. Without a status key, a
                // successful call sends no message at all.
                Message msg = Message.obtain();
                msg.what = 4; //Status error
                msg.obj = params ;
                RegistrationStep1.getHandler(step).sendMessage(msg);
                RegistrationStep1.getAnalytics(step).getClass();
                AnalyticsHelper.logEvent("registration_1a", "error_api_call_status_error", null);
            }
            else if(strStatus !=null && strStatus.equalsIgnoreCase("success")) {
                Message msg = Message.obtain();
                msg.what = 3; //API Call successful
                RegistrationStep1.getHandler(step).sendMessage(msg);
                RegistrationStep1.getAnalytics(step).getClass();
                AnalyticsHelper.logEvent("registration_1a", "api_call_successful", null);
            }
            else {
                // Ghapla status.
                AppLogger.error("Ghapla status...");
                return;
            }
        }
    }
}
