package contacts;

import android.app.Activity;

import java.util.HashMap;

import ui.DialogUtils;

/**
 * Shows what the server said about a refused registration (the map the request filled: the form's
 * values plus the server's answer): its "message", else its "error", in one alert on the
 * registration screen.
 */
public final class ContactLookup {
    public final Activity activity;

    public ContactLookup(Activity activity) {
        this.activity = activity;
    }

    public void handleResponse(HashMap response) {
        DialogUtils.dismissProgressDialog();
        if (response == null || activity.isFinishing()) {
            return;
        }
        Object message = response.get("message");
        if (message == null) {
            message = response.get("error");
        }
        String text = message != null ? message.toString() : "";
        DialogUtils.showAlert(activity, null, text.length() > 0 ? text : "Registration failed. Please try again.", null);
    }
}
