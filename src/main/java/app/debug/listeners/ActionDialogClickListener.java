/*
 * Handles a positive dialog button in one of two ways, chosen by mode. Mode 0 reads a count from
 * the first string of payload and checks it. It then maps the checked priority radio button in
 * source to a thread priority, starts the dummy-contact insertion foreground service from target,
 * and dismisses the dialog. Any other mode treats target as a login manager and payload as an
 * action label. It sends an analytics event, then opens registration, a username prompt or an
 * upgrade screen, or opens the URL held in source in a web view.
 */
package app.debug.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import ui.DialogUtils;

import com.bravatix.activities.UpgradePlans;
import com.bravatix.debug.DebugViewActivity;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.registration.RegistrationStep1;

import java.io.Serializable;

import analytics.AnalyticsHelper;
import app.auth.LoginManager;
import net.BravaTix.services.DummyContactInsertionService;
import net.eltavik.otheractivities.CommonWebViewActivity;
import net.BravaTix.R;

public final class ActionDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 for the dummy-contact flow, any other value for the
     * login-error flow.
     */
    public final int mode;
    /**
     * Cast per mode: the debug activity in mode 0, the login manager otherwise.
     */
    public final Object target;
    /**
     * In mode 0 this is a String array whose first element is the typed count; otherwise it is the
     * action label as a String.
     */
    public final Serializable payload;
    /**
     * In mode 0 this is the priority RadioGroup; otherwise it is the URL string used by the
     * fallback web-view branch.
     */
    public final Object source;

    /**
     * The Serializable is the second argument but is stored as payload.
     */
    public ActionDialogClickListener(int mode, Serializable serializable, Object target, Object source) {
        this.mode = mode;
        this.target = target;
        this.payload = serializable;
        this.source = source;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int keepAliveTime) {
        switch (this.mode) {
            case 0:
                DebugViewActivity debugViewActivity = (DebugViewActivity) this.target;
                try {
                    // Stays 0, the normal priority, when none of the three listed radio buttons is
                    // checked.
                    int threadPriority = 0;
                    // A non-numeric entry throws NumberFormatException and lands in the catch, so
                    // it shows the same toast as a non-positive number.
                    int parseInt = Integer.parseInt(((String[]) this.payload)[0]);
                    // Only counts from 1 to 10000 inclusive reach the service; for example 0 and
                    // 10001 are both rejected with a toast.
                    if (parseInt <= 0) {
                        AppUtils.showToast("Please enter a valid number");
                    } else if (parseInt > 10000) {
                        AppUtils.showToast("You cannot add more than 10k dummy contacts at a time");
                    } else if (DialogUtils.isServiceRunning(debugViewActivity,
                            "net.BravaTix.services.DummyContactInsertionService")) {
                        // A second start is refused while the insertion service, looked up by its
                        // class name string, is still running.
                        AppUtils.showToast("Already running");
                    } else {
                        int checkedRadioButtonId = ((RadioGroup) this.source).getCheckedRadioButtonId();
                        // Lower values mean higher priority on Android's thread-priority scale, so
                        // -20 is the most urgent choice, 19 the least, and -1 slightly above
                        // normal.
                        if (checkedRadioButtonId == R.id.radio_priority_urgent) {
                            threadPriority = -20;
                        } else if (checkedRadioButtonId == R.id.radio_priority_lowest) {
                            threadPriority = 19;
                        } else if (checkedRadioButtonId == R.id.radio_priority_more_favorable) {
                            threadPriority = -1;
                        }
                        Intent intent = new Intent(debugViewActivity, DummyContactInsertionService.class);
                        intent.putExtra("extras_count", parseInt);
                        intent.putExtra("extras_thread_priority", threadPriority);
                        // startForegroundService is used so the start is allowed on Android
                        // versions that limit background service starts; the started service then
                        // has to call startForeground.
                        ContextCompat.startForegroundService(debugViewActivity, intent);
                    }
                } catch (Exception unused) {
                    AppUtils.showToast("Please enter a valid number");
                }
                // Runs after every mode 0 outcome, including rejected input and parse failures, so
                // the dialog closes in each case.
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                return;
            default:
                AnalyticsHelper.getInstance().getClass();
                // The event label is the action name with "_yes" appended; for example "register"
                // is sent as "register_yes".
                AnalyticsHelper.sendEvent("login_error_alert_box", (String) this.payload + "_yes", null, null);
                // Matching is case-insensitive, so "Register" and "REGISTER" both open
                // registration.
                boolean equalsIgnoreCase = ((String) this.payload).equalsIgnoreCase("register");
                LoginManager loginManager = (LoginManager) this.target;
                if (equalsIgnoreCase) {
                    Intent registrationIntent = new Intent(loginManager.getActivity(), RegistrationStep1.class);
                    loginManager.getActivity().startActivityForResult(registrationIntent, 0);
                } else if (((String) this.payload).equalsIgnoreCase("reset password")) {
                    // userPhone is parsed as a URI and its "email" query parameter is passed on;
                    // if that parameter is absent, null is passed.
                    loginManager.showUsernamePrompt(Uri.parse(loginManager.userPhone).getQueryParameter("email"));
                } else if (((String) this.payload).equalsIgnoreCase("upgrade")) {
                    // Without an mci value the upgrade screen is not opened; the method only logs
                    // an error and returns.
                    if (AppUtils.isNullOrEmpty(loginManager.mci)) {
                        AppLogger.error("mci cannot be null before upgrading the user account");
                        return;
                    }
                    AppLogger.debug("mci is " + loginManager.mci);
                    Intent intent3 = new Intent(loginManager.getActivity(), UpgradePlans.class);
                    intent3.putExtra("upgrade_mci", loginManager.mci);
                    intent3.putExtra("caller_id", "login");
                    loginManager.getActivity().startActivity(intent3);
                } else {
                    // Any label not matched above opens source as a URL, loaded without POST
                    // because should_do_post is false.
                    Intent intent4 = new Intent(loginManager.getActivity(), CommonWebViewActivity.class);
                    intent4.putExtra("com.eltavik.commonwebview.url_to_open", (String) this.source);
                    intent4.putExtra("com.eltavik.commonwebview.should_do_post", false);
                    loginManager.getActivity().startActivity(intent4);
                    return;
                }
                return;
        }
    }
}
