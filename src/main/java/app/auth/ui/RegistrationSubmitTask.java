/*
 * Builds and sends the registration request as a Runnable. It copies form fields and device values
 * into params, calls registration.dataHelper.register with that map, then reads "dummy" and
 * "status" back from the same map. Results reach the screen only through registration's handler
 * and sendStatusMessage: message 3 on success, message 4 carrying params on error, and status text
 * for every other outcome. If register leaves no "status" key in params, the run ends with the "No
 * 'status'" message.
 */
package app.auth.ui;

import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils2;
import com.eltavik.registration.Registration;


import java.io.IOException;
import java.util.HashMap;

import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.json.JSONException;

public final class RegistrationSubmitTask implements Runnable {
    public final Registration registration;

    /**
     * The caller's own map is filled in place by the put calls below, so afterwards it holds the
     * request fields plus whatever register added.
     */
    public final HashMap params;

    public RegistrationSubmitTask(Registration registration, HashMap map) {
        this.registration = registration;
        this.params = map;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Registration registration = this.registration;
        // The device line number is read only when the permissions in AppUtils2.smsPermissions are
        // granted, and it is skipped when empty.
        TelephonyManager telephonyManager = (TelephonyManager) registration.getApplicationContext().getSystemService("phone");
        String googleAccountName = registration.prefs.getGoogleAccountName();
        if (AppUtils2.hasPermissions(registration.activity, AppUtils2.smsPermissions)) {
            String line1Number = telephonyManager.getLine1Number();
            if (!TextUtils.isEmpty(line1Number)) {
                this.params.put("hw_phone_number", line1Number);
            }
        }
        // Name, email, login id and password are copied even when empty; only a missing field or
        // null text leaves the key out.
        if (registration.nameField != null && registration.nameField.getText() != null) {
            this.params.put("name", registration.nameField.getText().toString());
        }
        if (registration.emailField != null && registration.emailField.getText() != null) {
            this.params.put("email", registration.emailField.getText().toString());
        }
        String phoneNumber = (registration.phoneNumberField == null || registration.phoneNumberField.getText() == null) ? null : registration.phoneNumberField.getText().toString();
        // phone_number is put in every branch, as null if the field is missing. phone_country_code
        // is added only for a number without "+" and with a non-empty code: "5551234" with code
        // "1" sends both keys, "+15551234" sends only the number.
        if (phoneNumber != null && phoneNumber.startsWith("+")) {
            this.params.put("phone_number", phoneNumber);
        } else if (registration.getCountryCode() == null || registration.getCountryCode().equalsIgnoreCase("")) {
            this.params.put("phone_number", phoneNumber);
        } else {
            this.params.put("phone_number", phoneNumber);
            this.params.put("phone_country_code", registration.getCountryCode());
        }
        if (registration.loginIdField != null && registration.loginIdField.getText() != null) {
            this.params.put("iid", registration.loginIdField.getText().toString());
        }
        if (registration.passwordField != null && registration.passwordField.getText() != null) {
            this.params.put("password", registration.passwordField.getText().toString());
        }
        // twitter is sent only when its text is non-empty.
        if (registration.twitterField != null && registration.twitterField.getText() != null) {
            String twitterHandle = registration.twitterField.getText().toString();
            if (twitterHandle != null && twitterHandle.length() > 0) {
                this.params.put("twitter", registration.twitterField.getText().toString());
            }
        }
        // hw_email, hw_phone_1 and fb_data are added only when a value is present.
        if (!TextUtils.isEmpty(googleAccountName)) {
            this.params.put("hw_email", googleAccountName);
        }
        String whatsAppNumber = registration.registrationData.getWhatsAppNumber();
        if (!TextUtils.isEmpty(whatsAppNumber)) {
            this.params.put("hw_phone_1", whatsAppNumber);
        }
        if (registration.facebookData != null) {
            this.params.put("fb_data", registration.facebookData);
        }
        // Any failure in submit is logged and reported as a status message, which ends the run.
        try {
            // Specific catches must come before the final Exception catch.
            // org.apache.http.ParseException is unchecked, so without its own clause it would fall
            // to the general one.
            registration.dataHelper.register(this.params);
        } catch (ParseException e) {
            e.printStackTrace();
            AppLogger.log("ParseException exception: " + e.getMessage());
            Registration.sendStatusMessage(registration, "Registration API call failed: " + e.getMessage());
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            app.videocompression.ErrorLogger.logException(e, "JSONException exception: ");
            Registration.sendStatusMessage(registration, "Registration API call failed: " + e.getMessage());
            return;
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.log("IOException exception: " + e.getMessage());
            Registration.sendStatusMessage(registration, "Registration API call failed: " + e.getMessage());
            return;
        } catch (AuthenticationException e) {
            e.printStackTrace();
            AppLogger.log("Authentication exception: " + e.getMessage());
            Registration.sendStatusMessage(registration, "Registration API call failed: " + e.getMessage());
            return;
        } catch (Exception e) {
            app.videocompression.ErrorLogger.logException(e, "IOException exception: ");
            Registration.sendStatusMessage(registration, "Registration API call failed: " + e.getMessage());
            return;
        }
        // A "dummy" value of "true", in any letter case, ends the run with no message at all, so
        // the screen gets neither success nor error. The value must be a String for the cast.
        if (this.params.containsKey("dummy") && ((String) this.params.get("dummy")).equalsIgnoreCase("true")) {
            return;
        }
        // A missing key and a null value produce different status texts.
        if (!this.params.containsKey("status")) {
            Registration.sendStatusMessage(registration, "No 'status' returned after registration API call");
            return;
        }
        String status = this.params.get("status") == null ? null : this.params.get("status").toString();
        if (status == null) {
            Registration.sendStatusMessage(registration, "'status' returned null after registration API call");
            return;
        }
        // Matching ignores case, so "ERROR" also sends message 4, with the whole params map as its
        // obj.
        if (status.equalsIgnoreCase("error")) {
            Message message = new Message();
            message.what = 4;
            message.obj = this.params;
            registration.handler.sendMessage(message);
            return;
        }
        // The success message (3) carries no obj.
        if (status.equalsIgnoreCase("success")) {
            Message message = new Message();
            message.what = 3;
            registration.handler.sendMessage(message);
        } else {
            // Any other status, such as "pending", is logged and reported as unrecognized.
            AppLogger.log("Unrecognized status:".concat(status));
            Registration.sendStatusMessage(registration, "Unrecognized 'status' value found: " + status + " after registration API call");
        }
    }
}
