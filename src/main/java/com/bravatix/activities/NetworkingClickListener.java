/*
 * Handles the Networking screen's buttons. Mode 0 logs an analytics event and opens a share sheet
 * with an invite text, and any other mode acts as the back button.
 */
package com.bravatix.activities;

import android.view.View;

import com.bravatix.R;
import com.bravatix.utils.AppUtils;

/** Single reusable click listener for the Invite button and the back button of the Networking activity. */
public final class NetworkingClickListener implements View.OnClickListener {

    public final int mode;
    public final NetworkingActivity activity;

    public NetworkingClickListener(NetworkingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: // Invite
            {
                final int FLAG_NONE = NetworkingActivity.FLAG_NONE;
                // The event is sent under category "pymk" before the share sheet opens.
                activity.mAnalytics.sendEvent("pymk", "invite_button_tap", null,  null);
                AppUtils.shareText(activity.mActivity,
                        activity.getString(R.string.action_invite),
                        activity.getString(R.string.invite_friends_template, "https://contacts-app.example/download"),
                        null);
                break;
            }
            default: // back
            {
                final int FLAG_NONE = NetworkingActivity.FLAG_NONE;
                // Goes through onBackPressed, so any back handling the activity defines still
                // runs.
                activity.onBackPressed();
                break;
            }
        }
    }
}
