/*
 * Handles the server reply to accepting or declining a shared item shown on the notifications
 * screen. Mode 0 is accept and any other mode is decline. Once the owning fragment is no longer
 * added, both paths do nothing. Otherwise they hide the progress dialog and then either show an
 * error message built by ApiError, or confirm success with a snackbar and drop the notification
 * from the list. Only a successful accept also requests a sync.
 */
package com.bravatix.fragments;

import android.view.View;

import com.bravatix.R;
import com.bravatix.models.ApiError;
import com.bravatix.models.Notification;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.DialogUtils;

public final class AcceptDeclineCallback implements Callback {

    /**
     * Selects the branch. 0 is accept, and every other value, negatives included, takes the
     * decline path.
     */
    public final int callbackMode;
    public final NotificationsFragment owner;
    /**
     * The item that is removed from the fragment's list when the server accepts the request.
     */
    public final Notification notification;


    public AcceptDeclineCallback(NotificationsFragment owner, Notification notification, int callbackMode) {
        this.callbackMode = callbackMode;
        this.owner        = owner;
        this.notification = notification;
    }


    @Override
    public final void onFailure(Call call, Throwable e) {
        switch (callbackMode) {
            case 0: {
                NotificationsFragment fragment = owner;
                // The request may finish after the fragment has been detached. Skipping everything
                // avoids touching its view or activity.
                if (fragment.isAdded()) {
                    AppLogger.logError("AcceptShared: onFailure: " + e);
                    // The progress dialog is hidden before the message is shown, so the two are
                    // never on screen together.
                    DialogUtils.hideProgress();
                    String msg = new ApiError(e).getMessage();
                    NotificationsFragment.showMessage(fragment, msg);
                }
                break;
            }
            default: {
                NotificationsFragment fragment = owner;
                if (fragment.isAdded()) {
                    AppLogger.logError("DeclineShared: failure: " + e);
                    DialogUtils.hideProgress();
                    String msg = new ApiError(e).getMessage();
                    NotificationsFragment.showMessage(fragment, msg);
                }
            }
        }
    }

    @Override
    public final void onResponse(Call call, Response r) {
        switch (callbackMode) {
            case 0: {
                NotificationsFragment fragment = owner;
                if (fragment.isAdded()) {
                    DialogUtils.hideProgress();
                    // isSuccessful is true only for 2xx codes. Any other code is turned into a
                    // message by ApiError from the response itself.
                    if (r.isSuccessful()) {
                        View view = fragment.getView();
                        String msg = fragment.mActivity.getString(R.string.accept_shared_success);
                        AppUtils.showSnackbarMessage(view, msg);
                        Notification notification = this.notification;
                        // Removes the same notification object that was captured when the request
                        // was sent.
                        fragment.removeNotification(notification);
                        AppLogger.logInfo("SYNC: requesting, initiator: accept_tag_or_contact");
                        // The initiator string is passed to the sync request alongside the logged
                        // line, which names the same initiator.
                        AppUtils.requestSync(fragment.mActivity, "accept_tag_or_contact");
                    } else {
                        AppLogger.logError("AcceptShared: Response unsuccessful. Code: " + r.code());
                        String msg = new ApiError(r).getMessage();
                        NotificationsFragment.showMessage(fragment, msg);
                    }
                }
                break;
            }
            default: {
                NotificationsFragment fragment = owner;
                if (fragment.isAdded()) {
                    DialogUtils.hideProgress();
                    if (r.isSuccessful()) {
                        // A successful decline confirms and removes the notification like accept
                        // does, but starts no sync.
                        AppUtils.showSnackbarResource(R.string.shared_rejected_success, fragment.getView());
                        Notification notification = this.notification;
                        fragment.removeNotification(notification);
                    } else {
                        AppLogger.logError("DeclineShared: Response unsuccessful. Code: " + r.code());
                        String msg = new ApiError(r).getMessage();
                        NotificationsFragment.showMessage(fragment, msg);
                    }
                }
                break;
            }
        }
    }
}
