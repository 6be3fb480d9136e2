/*
 * Sends a contact-removal request for a notification on a background thread, around a progress
 * dialog. onPreExecute shows the dialog and cancels the task when there is no network.
 * doInBackground calls removeContact with the stored sync token and fills the response map.
 * onPostExecute dismisses the dialog and, if the fragment is still added, either removes the
 * notification or shows the server's message.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import api.ApiClient;
import ui.DialogUtils;

import com.bravatix.R;
import com.bravatix.models.Notification;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public final class SendRequestTask extends AsyncTask<Void, Void, Boolean>
{

    /**
     * Written by removeContact in the background and read in onPostExecute for the error message.
     */
    public final HashMap response = new HashMap();
    public final NotificationsFragment owner;
    public final JSONObject payload;
    public final Context context;
    public final Notification notification;

    public SendRequestTask(NotificationsFragment fragment, Activity context, JSONObject payload, Notification iNote)
    {
        this.owner = fragment;
        this.context = context;
        this.payload = payload;
        this.notification = iNote;
    }

    @Override
    public final Boolean doInBackground(Void[] params)
    {
        Boolean ret = false;
        // Built from the owner's activity and access token before the try block, so a failure here
        // escapes doInBackground.
        final ApiClient client = new ApiClient(owner.mActivity, DialogUtils.getAccessToken(owner.mActivity));
        try {
            final NotificationsFragment f = owner;
            final String tag = AppLogger.TAG;
            final Context context = f.mIntouchAccountManager.context;

            final String syncDate = AccountDataStore.getSyncToken();
            client.removeContact(syncDate, payload, response);

            String status = null;
            if (response.containsKey("status")) {
                status = (String) response.get("status");
            }

            // Success only when the status equals "success", ignoring case. A missing status or
            // any other value gives false.
            if (status != null && status.equalsIgnoreCase("success")) {
                ret = true;
            }
        } catch (final IOException e) {
            e.toString();
            final String tag = AppLogger.TAG;
            e.printStackTrace();
        } catch (final Exception e) {
            e.toString();
            final String tag = AppLogger.TAG;
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public final void onPostExecute(Boolean result)
    {
        DialogUtils.dismissProgress();
        NotificationsFragment f = owner;
        // A detached fragment gets no result handling, though the progress dialog is still
        // dismissed.
        if (f.isAdded()) {
            if (result) {
                response.toString();
                final String tag = AppLogger.TAG;

                f.removeNotification(notification);
            } else {
                response.toString();
                final String tag = AppLogger.TAG;

                final String msg= (String) response.get("message");
                // Uses the server's message when one exists, otherwise the generic removal-error
                // string.
                if (!AppUtils.isNullOrEmpty(msg)) {
                    DialogUtils.showMessage(f.mActivity, 1, msg);
                } else {
                    DialogUtils.showMessage(f.mActivity, 1, f.getString(R.string.erro_removing_contacts));
                }
            }
        }
    }

    @Override
    public final void onPreExecute()
    {
        NotificationsFragment f = owner;
        DialogUtils.showProgress(f.mActivity, null, f.getString(R.string.waiting_please), true);
        if (!DialogUtils.isNetworkAvailable(f.mActivity)) {
            // No available network
            this.cancel(true);
            DialogUtils.dismissProgress();
            final String msg = f.getString(R.string.no_network_available);
            DialogUtils.showMessage(context, 1, msg);
            final String tag = AppLogger.TAG;
        } else {
            final String tag = AppLogger.TAG;
        }
    }
}
