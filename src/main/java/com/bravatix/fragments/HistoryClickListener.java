/*
 * Click listener shared by the controls of the contact change history screen, with the action code
 * given at construction choosing what a click does. Code 0 opens the upgrade plans screen. Code 1
 * either opens that screen or asks to confirm a restore. Code 2 closes the activity, 3 steps back
 * one version, and any other value steps forward. Version steps edit the fragment's
 * currentVersionIndex, versionChanged and isReversed, then call showScreen to redraw.
 */
package com.bravatix.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import app.attachment.DialogDismissListener;
import com.bravatix.activities.UpgradePlans;
import com.bravatix.utils.AppUtils;

public final class HistoryClickListener implements View.OnClickListener {
    public final int action;
    public final ContactChangeHistoryFragment fragment;

    public HistoryClickListener(ContactChangeHistoryFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        ContactChangeHistoryFragment fragment = this.fragment;
        switch (action) {
            case 0: {
                fragment.trackEvent("upgrade_plan_message_click");
                Intent intent = new Intent(fragment.mActivity, UpgradePlans.class);
                intent.putExtra("caller_id", "contact_change_history");
                // The result returns to the fragment under request code 33, and caller_id tells
                // the launched screen this came from contact_change_history.
                fragment.startActivityForResult(intent, 33);
                break;
            }
            case 1:
                // The action button's tag decides its role; a tag matching neither string makes
                // the click do nothing.
                if ("upgrade_plan".equals(fragment.actionButton.getTag())) {
                    fragment.trackEvent("upgrade_plan_button_click");
                    Intent intent = new Intent(fragment.mActivity, UpgradePlans.class);
                    intent.putExtra("caller_id", "contact_change_history");
                    fragment.startActivityForResult(intent, 33);
                } else if ("restore_button".equals(fragment.actionButton.getTag())) {
                    fragment.trackEvent("restore_version_click");
                    // Confirming the dialog runs HistoryDialogListener with action 2; the negative
                    // button gets a DialogDismissListener.
                    HistoryDialogListener positiveListener = new HistoryDialogListener(fragment, 2);
                    DialogDismissListener negativeListener = new DialogDismissListener(24);
                    Context context = fragment.mActivity;
                    AppUtils.showDialog(context, null, context.getString(2131953649), positiveListener, negativeListener,
                            fragment.mActivity.getString(2131953056), fragment.mActivity.getString(2131952353));
                }
                break;
            case 2:
                fragment.mActivity.finish();
                break;
            case 3:
                // Index 0 is the first version, so stepping back stops there.
                if (fragment.currentVersionIndex > 0) {
                    fragment.trackEvent("previous_version_click");
                    fragment.currentVersionIndex--;
                    fragment.versionChanged = true;
                    fragment.isReversed = false;
                    fragment.showScreen(null, true);
                }
                break;
            default:
                // The upper bound is versionCount - 1, and versionCount holds the total reported
                // by the history response, not the number of versions already loaded.
                if (fragment.currentVersionIndex < fragment.versionCount - 1) {
                    fragment.trackEvent("next_version_click");
                    // Load the next page of versions every 14 steps
                    if (++fragment.currentVersionIndex % 14 == 0) {
                        new RestoreContactTask(fragment, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                    fragment.versionChanged = true;
                    // Forward steps set isReversed to true and backward steps set it to false.
                    fragment.isReversed = true;
                    fragment.showScreen(null, true);
                }
                break;
        }
    }
}
