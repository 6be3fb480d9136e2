package contacts;

import android.app.Activity;

import java.util.HashMap;

import com.bravatix.utils.AppUtils;

import ui.DialogUtils;

/**
 * Shows what the server said about a refused registration (the map the request filled: the form's
 * values plus the server's answer): its "message", else its "error", in one alert on the
 * registration screen. Before a step is submitted (onContinue) the keyboard is put away, so the
 * progress and any answer are seen whole.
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

    public void onContinue() {
        AppUtils.hideSoftKeyboard(activity);
    }
}
