/*
 * Starts sharing a profile card from a click and stops the profile list's pull-to-refresh. The
 * clicked view's tag must be an Integer position into fragment.profileList. With a network
 * connection, it shows a progress dialog and requests a share link with the sync token, and
 * ProfileShareCallback handles the reply. Offline, it shares directly with fragment.shareProfile
 * and shows an error only if that returns false.
 */
package com.bravatix.fragments;

import android.view.View;

import app.network.ApiClientFactory;
import ui.DialogUtils;

import com.bravatix.R;
import com.bravatix.models.CardProfile;
import com.bravatix.utils.AppLogger;
import com.eltavik.helperclasses.AccountDataStore;

public final class ProfileShareClickListener {

    public final ProfileListFragment fragment;

    public ProfileShareClickListener(final ProfileListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final View view) {
        final Object tag = view.getTag();
        // Views without an Integer tag are ignored, since the tag is the only source of the row
        // position.
        if (tag == null || !(tag instanceof Integer)) {
            return;
        }

        final int position = (Integer) tag;
        final CardProfile profile = (CardProfile) fragment.profileList.get(position);

        if (profile != null) {
            final boolean isNetworkAvailable = DialogUtils.isNetworkAvailable(fragment.mActivity);
            if (isNetworkAvailable) {
                DialogUtils.showProgressDialog(fragment.mActivity, null, fragment.getString(R.string.alert_message_please_wait_a_moment), true);
                final String atoken = AccountDataStore.getSyncToken();
                ApiClientFactory.create(fragment.mActivity, atoken)
                        .getProfileShareLinkUrl(profile.getUid(), new ProfileShareCallback(fragment, profile));
            } else {
                final boolean success = fragment.shareProfile(profile);
                if (!success) {
                    fragment.showSnackbar(fragment.getString(R.string.null_error_msg));
                }
            }
        } else {
            AppLogger.error("Null instance of CardProfile received");
            fragment.showSnackbar(fragment.getString(R.string.something_went_wrong));
        }
    }

    /**
     * Stops the refresh indicator if the card list exists. Profiles are reloaded only when the
     * caller asks for it and the fragment is visible.
     */
    public void finishRefresh(final boolean shouldReloadUI) {
        if (fragment.cardList != null) {
            fragment.cardList.getSwipeToRefresh().setRefreshing(false);
        }

        if (shouldReloadUI && fragment.isVisible()) {
            fragment.loadProfiles();
        }
    }

}
