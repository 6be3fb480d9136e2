/*
 * Handles a button press in a notification dialog, choosing its work by the action code given at
 * construction. Action 0 shows a progress dialog and sends a decline request for the
 * notification's uid, with the result going to AcceptDeclineCallback with 1. Any other code builds
 * a JSON object from the sender's mci and iid and runs a SendRequestTask with it. A null
 * notification or sender makes either path return without doing anything.
 */
package com.bravatix.fragments;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.bravatix.R;
import com.bravatix.models.IContact;
import com.bravatix.models.Notification;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.ApiClientManager;
import ui.DialogUtils;

public final class NotificationDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 selects the decline path; every other value selects the request path.
     */
    public final int action;
    public final NotificationsFragment fragment;
    public final Notification notification;

    public NotificationDialogClickListener(NotificationsFragment notificationsFragment, Notification notification, int i) {
        this.action = i;
        this.fragment = notificationsFragment;
        this.notification = notification;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The pressed button index i is ignored, so the result depends only on action.
        switch (this.action) {
            case 0:
                NotificationsFragment notificationsFragment = this.fragment;
                notificationsFragment.getClass();
                Notification notification = this.notification;
                if (notification != null) {
                    // The payload is built from the notification's uid alone.
                    JsonObject jObjectCreateIdsPayload = NotificationsFragment.createIdsPayload(notification.getUid());
                    BravaTixApiClient2 bravaTixApiClient2 = ApiClientManager.getShortInstance().apiClient;
                    try {
                        // The progress dialog is shown before the call is enqueued, and its false
                        // argument is passed on unchanged. Exceptions while setting up or
                        // enqueuing the call are printed and the method returns.
                        DialogUtils.showProgressDialog(notificationsFragment.mActivity, null, notificationsFragment.getString(R.string.ppp_progress_registering_please_wait), false);
                        bravaTixApiClient2.declineShared(jObjectCreateIdsPayload).enqueue(new AcceptDeclineCallback(notificationsFragment, notification, 1));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            default:
                NotificationsFragment notificationsFragment2 = this.fragment;
                notificationsFragment2.getClass();
                Notification notification2 = this.notification;
                if (notification2 != null) {
                    IContact sender = notification2.getSender();
                    if (sender != null) {
                        String user_mci = sender.getUser_mci();
                        String user_iid = sender.getUser_iid();
                        JSONObject senderAsJson = new JSONObject();
                        try {
                            // If either id is empty or null, only an error is logged, and the task
                            // still runs with an empty JSONObject.
                            if (TextUtils.isEmpty(user_mci) || TextUtils.isEmpty(user_iid)) {
                                AppLogger.error("mci or iid is empty/null");
                            } else {
                                senderAsJson.put("mci", user_mci);
                                senderAsJson.put("iid", user_iid);
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        SendRequestTask sendRequestTask = new SendRequestTask(notificationsFragment2, notificationsFragment2.mActivity, senderAsJson, notification2);
                        Void[] voidArr = new Void[0];
                        sendRequestTask.execute(voidArr);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
