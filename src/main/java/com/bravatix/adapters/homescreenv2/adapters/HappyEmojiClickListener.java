/*
 * Handles a tap on the happy emoji. It sends a "click_app_happy" analytics event under the
 * adapter's category, then shows a MessageDialog whose header and button text come from string
 * resources. The adapter's context must be a FragmentActivity, because the dialog is shown on its
 * support fragment manager.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bravatix.R;

import analytics.AnalyticsHelper;
import app.callbacks3.MultiCallback;
import app.dialogs.MessageDialog;

public final class HappyEmojiClickListener implements View.OnClickListener {
    public final ActivityLogAdapter adapter;

    public HappyEmojiClickListener(ActivityLogAdapter activityLogAdapter) {
        this.adapter = activityLogAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MessageDialog messageDialog = new MessageDialog();
        Bundle bundle = new Bundle();
        ActivityLogAdapter activityLogAdapter = this.adapter;
        bundle.putString("header_msg", ActivityLogAdapter.getContextOf(activityLogAdapter).getString(R.string.nps_positive_response));
        bundle.putString("button_msg", ActivityLogAdapter.getContextOf(activityLogAdapter).getString(R.string.continue_string));
        AnalyticsHelper analytics = ActivityLogAdapter.getAnalytics(activityLogAdapter);
        String analyticsCategory = ActivityLogAdapter.getAnalyticsCategory(activityLogAdapter);
        // getClass() on the analytics instance throws NullPointerException when the adapter has
        // none, so neither the event nor the dialog happens then.
        analytics.getClass();
        AnalyticsHelper.sendEvent(analyticsCategory, "click_app_happy", null, null);
        messageDialog.callback = new MultiCallback(this, 6);
        messageDialog.setArguments(bundle);
        messageDialog.show(((FragmentActivity) ActivityLogAdapter.getContextOf(activityLogAdapter)).getSupportFragmentManager(), null);
    }
}
