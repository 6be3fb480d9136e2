/*
 * Receives the result of a home-screen connection request tied to one document id. On failure it
 * shows the error's message as a long toast. On success it recounts pending notifications and then
 * starts a new thread running a UiTaskRunnable built with this callback and the document id. The
 * type given at construction only chooses the task code 3, 4 or 5 passed to that runnable.
 */
package com.bravatix.activities;

import android.widget.Toast;
import com.bravatix.models.ApiError;
import com.bravatix.models.ConnectionResponse;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.SyncHelper;

import connection.api.ConnectionCallback;
import ui.DialogUtils;

public final class HomeScreenApiCallback implements ConnectionCallback {

    /**
     * On success, 0, 1 and any other value map to task codes 3, 4 and 5. On failure all types
     * behave the same.
     */
    public final int callbackType;

    public final HomeScreenV2 homeScreen;

    public final String documentId;

    public HomeScreenApiCallback(HomeScreenV2 activity , String documentId, int callbackType) {

        this.callbackType = callbackType;

        this.homeScreen = activity;

        this.documentId = documentId;
    }

    @Override
    public final void onFailure(ApiError error) {

        switch (callbackType) {

            case 0:

                // A null error shows nothing.
                if (error != null) {

                    DialogUtils.showToast(homeScreen.mActivity, Toast.LENGTH_LONG, error.getMessage());
                }

                break;

            case 1:

                if (error != null) {

                    DialogUtils.showToast(homeScreen.mActivity, Toast.LENGTH_LONG, error.getMessage());
                }

                break;

            default:

                if (error != null) {

                    DialogUtils.showToast(homeScreen.mActivity, Toast.LENGTH_LONG, error.getMessage());
                }

                break;
        }
    }

    @Override
    public final void onSuccess(ConnectionResponse connectionResponse) {

        String documentId = this.documentId;

        BaseActivity activity = this.homeScreen;

        switch (this.callbackType) {

            case 0:

                try {

                    // The count runs on the callback's thread before the task thread starts. If it
                    // throws, no thread is started and the error is only logged.
                    SyncHelper.countPendingNotifications(activity.mActivity);

                    String tag = AppLogger.TAG;

                    // A fresh thread is started for each success and nothing here waits for it, so
                    // onSuccess returns at once.
                    new Thread(new UiTaskRunnable(3, this, documentId )).start();
                }
                catch (Exception e) {

                    e.printStackTrace();

                    AppLogger.logError("Error updating document. No revision will be made to current data.");
                }

                break;

            case 1:

                try {

                    SyncHelper.countPendingNotifications(activity.mActivity);

                    String tag = AppLogger.TAG;

                    new Thread(new UiTaskRunnable(4, this, documentId )).start();
                }
                catch (Exception e) {

                    e.printStackTrace();

                    AppLogger.logError("Error updating document. No revision will be made to current data.");
                }

                break;

            default:

                try {

                    String tag = AppLogger.TAG;

                    // Same steps as the other branches, except that the tag is read before the
                    // count and the task code is 5.
                    SyncHelper.countPendingNotifications(activity.mActivity);

                    new Thread(new UiTaskRunnable(5, this, documentId )).start();
                }
                catch (Exception e) {

                    e.printStackTrace();

                    AppLogger.logError("Error updating document. No revision will be made to current data.");
                }

                break;
        }
    }
}
