/*
 * Handles two buttons on the mobile login screen. Mode 0 either resumes a deep-link flow, when the
 * launching intent carries is_deep_link_flag, or starts a fresh verification. Any other mode opens
 * the privacy policy URL in the shared web view screen, loaded without a post and with back
 * navigation allowed.
 */
package com.bravatix.activities;

import android.content.Intent;
import android.view.View;

import com.bravatix.R;

import net.eltavik.otheractivities.CommonWebViewActivity;

public final class LoginWithMobileClickListener implements View.OnClickListener {

    public final int mode;
    public final LoginWithMobile activity;

    public LoginWithMobileClickListener(LoginWithMobile activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        Intent intent;

        switch (this.mode) {
            case 0:

                LoginWithMobile activity = this.activity;

                // The flag defaults to false, so an intent without the extra starts a new
                // verification.
                if (activity.getIntent().getBooleanExtra("is_deep_link_flag", false)) {
                    activity.handleDeepLink();
                } else {
                    // Passing null starts the verification with no prior value.
                    activity.initiateNewVerification(null);
                }

                break;
            default:

                activity =  this.activity;

                intent = new Intent(activity, CommonWebViewActivity.class);
                intent.putExtra("com.eltavik.commonwebview.url_to_open", activity.getString(R.string.privacy_policy_url));
                intent.putExtra("com.eltavik.commonwebview.should_do_post", false);
                intent.putExtra("com.eltavik.commonwebview.should_navigate_back", true);

                activity.startActivity(intent);

        }

    }

}
