/*
 * Receives callbacks from NetworkingActivity's fragments. onResult hides the activity's header
 * while search is expanded and shows it again when search collapses. onIndexChanged treats its
 * argument as a view id and runs the same invite share as NetworkingClickListener mode 0, but only
 * for the invite button.
 */
package com.bravatix.activities;

import android.view.View;

import com.bravatix.R;
import com.bravatix.fragments.OnIndexChangedListener;
import com.bravatix.fragments.OnResultListener;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

/** Single reusable callback for NetworkingActivity's fragments: header visibility and the Invite action. */
public final class NetworkingFragmentCallback implements OnIndexChangedListener, OnResultListener {

    public final NetworkingActivity activity;

    public NetworkingFragmentCallback(NetworkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean isSearchExpanded) {
        String logTag = AppLogger.TAG;
        // GONE also frees the header's layout space for the search. A null headerView leaves both
        // branches doing nothing.
        if (isSearchExpanded) {
            if (activity.headerView != null) {
                activity.headerView.setVisibility(View.GONE);
            }
        } else {
            if (activity.headerView != null) {
                activity.headerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onIndexChanged(int index) {
        String logTag = AppLogger.TAG;
        // The index is compared with a resource id, so any other value is ignored.
        if(R.id.btn_invite_friends == index){
            activity.mAnalytics.sendEvent("pymk", "invite_button_tap", null,  null);
            AppUtils.shareText(activity.mActivity,
                    activity.getString(R.string.action_invite),
                    activity.getString(R.string.invite_friends_template, "https://contacts-app.example/download"),
                    null);
        }
    }
}
