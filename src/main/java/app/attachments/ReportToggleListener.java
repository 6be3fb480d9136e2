/*
 * On each switch change, publishes the new state as a fragment result under the key webAppReport
 * with the value in reportEnabled, and saves it in preferences for the given web app name. A
 * listener registered for that key on the same fragment manager receives the bundle.
 */
package app.attachments;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentKt;

import com.bravatix.utils.AppPreferences;

/**
 * Publishes the report switch state as a fragment result and stores it for
 * the web app.
 *
 */
public final class ReportToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final CardSharingFragment fragment;
    public final String webAppName;

    public ReportToggleListener(CardSharingFragment fragment, String webAppName) {
        this.fragment = fragment;
        this.webAppName = webAppName;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("reportEnabled", isChecked);
        FragmentKt.setFragmentResult(this.fragment, "webAppReport", bundle);
        // requireContext() throws if the fragment is detached, and by then the result has already
        // been sent.
        AppPreferences.getInstance(this.fragment.requireContext()).toggleWebAppCardLogging(this.webAppName, isChecked);
    }
}
