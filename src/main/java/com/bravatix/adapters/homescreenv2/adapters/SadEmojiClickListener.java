/*
 * Handles a tap on the sad emoji. It marks the "app_review_sad_emoji" user setting, then either
 * shows an InfoDialogFragment asking for feedback or, without a network, an error toast. The
 * dialog's callback is a GenericTaskHolder built with the adapter's feedback callback. A
 * "click_app_sad" analytics event is sent in both cases, after the dialog or toast.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bravatix.R;
import com.bravatix.fragments.InfoDialogFragment;
import com.bravatix.models.UserSettings;
import com.bravatix.utils.ReportLogListener;

import analytics.AnalyticsHelper;
import app.contacts.connection.GenericTaskHolder;
import ui.DialogUtils;

public final class SadEmojiClickListener implements View.OnClickListener {
    public final ActivityLogAdapter adapter;

    public SadEmojiClickListener(ActivityLogAdapter activityLogAdapter) {
        this.adapter = activityLogAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        UserSettings userSettings = UserSettings.getInstance();
        // The setting is written only while it is not yet true, so repeat taps leave it unchanged.
        if (!userSettings.getBooleanValue("app_review_sad_emoji")) {
            userSettings.setBooleanValue("app_review_sad_emoji", true);
        }
        ActivityLogAdapter activityLogAdapter = this.adapter;
        Context contextOf = ActivityLogAdapter.getContextOf(activityLogAdapter);
        ActivityLogAdapter.getAccountManager(activityLogAdapter);
        ReportLogListener feedBackSubmitCallback = ActivityLogAdapter.getFeedBackSubmitCallback(activityLogAdapter);
        String string = ActivityLogAdapter.getContextOf(activityLogAdapter).getString(R.string.feedback_prompt_title);
        String string2 = ActivityLogAdapter.getContextOf(activityLogAdapter).getString(R.string.nps_too_sad_message);
        // The network check comes before any dialog is built, so an offline tap only gets the
        // error_social_connect toast.
        if (!DialogUtils.isNetworkAvailable(contextOf)) {
            DialogUtils.showToast(contextOf, 1, contextOf.getString(R.string.error_social_connect));
        } else {
            InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
            infoDialogFragment.title = string;
            infoDialogFragment.inputType = 16385;
            infoDialogFragment.message = string2;
            // The holder keeps the context, the callback and the report source, in that order.
            GenericTaskHolder genericTaskHolder = new GenericTaskHolder(contextOf, feedBackSubmitCallback, "app_review");
            infoDialogFragment.callback = genericTaskHolder;
            // contextOf must be an AppCompatActivity, because the dialog is shown on its support
            // fragment manager under the tag "send_logs_prompt".
            infoDialogFragment.show(((AppCompatActivity) contextOf).getSupportFragmentManager(), "send_logs_prompt");
        }
        AnalyticsHelper analytics = ActivityLogAdapter.getAnalytics(activityLogAdapter);
        String analyticsCategory = ActivityLogAdapter.getAnalyticsCategory(activityLogAdapter);
        analytics.getClass();
        AnalyticsHelper.sendEvent(analyticsCategory, "click_app_sad", null, null);
    }
}
