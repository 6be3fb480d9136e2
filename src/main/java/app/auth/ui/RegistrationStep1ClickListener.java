/*
 * Handles taps on the first registration screen. Kind 0 opens the terms page with an ACTION_VIEW
 * intent. Every other kind runs the register action, guarded by a one-second debounce kept in the
 * step's lastAttemptTime.
 */
package app.auth.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import com.bravatix.utils.AppLogger;
import com.eltavik.registration.RegistrationStep1;

import analytics.AnalyticsHelper;
import ui.DialogUtils;
import net.BravaTix.R;

public final class RegistrationStep1ClickListener implements View.OnClickListener {
    public final int kind;
    public final RegistrationStep1 step;

    public RegistrationStep1ClickListener(RegistrationStep1 step, int kind) {
        this.kind = kind;
        this.step = step;
    }

    @Override
    public void onClick(View view) {
        RegistrationStep1 step = this.step;
        switch (kind) {
            case 0: {
                step.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("https://www.company.example/m/tos/android/?user=&back_link=")));
                break;
            }
            default:
                try {
                    // ignore taps that come within a second of the last accepted one
                    if (SystemClock.elapsedRealtime() - step.lastAttemptTime < 1000L) {
                        String tag = AppLogger.tag;
                    } else {
                        // The view is disabled while the attempt runs; the finally block
                        // re-enables it on every path, including ignored taps and exceptions.
                        view.setClickable(false);
                        view.setEnabled(false);
                        // The time is stamped before the network check, so a failed attempt still
                        // opens the window. Example: after an accepted tap at 5000 ms, a tap at
                        // 5600 ms is ignored (600 < 1000), and one at 6000 ms passes.
                        step.lastAttemptTime = SystemClock.elapsedRealtime();
                        step.analytics.getClass();
                        AnalyticsHelper.sendEvent("registration_1a","tap_btn_register",null,null);
                        // With no network, a message of type 1 is shown and validateAndRegister is
                        // skipped.
                        if (!DialogUtils.isNetworkAvailable(step.activity)) {
                            DialogUtils.showMessage(step.activity, 1, step.getString(R.string.msg_no_internet));
                            step.analytics.getClass();
                            AnalyticsHelper.sendEvent("registration_1a","error_no_internet",null,null);
                        }
                        else {
                            step.validateAndRegister();
                        }
                    }
                }
                catch (Exception e) {
                    // Exceptions from analytics, the network check or validation are only logged,
                    // and the finally still restores the view.
                    AppLogger.error("register button onClick exception: " + e.getMessage());
                }
                finally {
                    view.setEnabled(true);
                    view.setClickable(true);
                }
                break;
        }
    }
}
