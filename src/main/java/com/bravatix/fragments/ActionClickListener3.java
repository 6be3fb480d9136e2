/*
 * Handles clicks for three screens, chosen by actionType. Values 0 and 1 dismiss the scanned-card
 * intro on a BusinessCardScanFragment and save the "don't show again" checkbox. Any other value
 * hides the upgrade footer on a SearchFragment, may open the upgrade prompt when few contacts
 * remain, and logs an analytics event. Each branch casts owner and targetView to the types it
 * needs, so the constructor arguments must match the chosen actionType or a ClassCastException is
 * thrown.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;



import analytics.AnalyticsHelper;

import app.jalvirix.ContactNavigator;

import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;

import com.eltavik.helperclasses.AccountDataStore;

import net.eltavik.upgrade.UpgradePrompt;

public final class ActionClickListener3 implements View.OnClickListener {
    /**
     * 0 finishes the scan screen, 1 keeps it open, and every other value takes the search-footer
     * upgrade path.
     */
    public final int actionType;
    public final BaseFragment owner;
    /**
     * For actions 0 and 1 this is an optional CheckBox and may be null. For the default action it
     * must be a non-null LinearLayout, since setVisibility is called on it directly.
     */
    public final View targetView;

    public ActionClickListener3(BaseFragment baseFragment, View view, int actionType) {
        this.actionType = actionType;
        this.owner = baseFragment;
        this.targetView = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.actionType;
        BaseFragment baseFragment = this.owner;
        View targetView = this.targetView;
        switch (action) {
            case 0:
                BusinessCardScanFragment businessCardScanFragment = (BusinessCardScanFragment) baseFragment;
                businessCardScanFragment.mIntroView.setVisibility(View.GONE);
                CheckBox checkBox = (CheckBox) targetView;
                // A null checkbox leaves the saved preference unchanged, and the intro is still
                // hidden.
                if (checkBox != null) {
                    checkBox.isChecked();
                    String tag = AppLogger.TAG;
                    businessCardScanFragment.helper.setBoolean("com.bravatix.preferences.dont_show_scannedcard_intro_again", checkBox.isChecked());
                }
                // Next-gen callers get RESULT_OK back. Otherwise the business card screen is
                // started for the scanned card's contact and card ids. The activity finishes in
                // both cases.
                if (!businessCardScanFragment.isNextGen) {
                    businessCardScanFragment.startActivity(ContactNavigator.createBizcardIntent(businessCardScanFragment.mActivity, businessCardScanFragment.icontactMci, businessCardScanFragment.cardIuid));
                } else {
                    businessCardScanFragment.mActivity.setResult(Activity.RESULT_OK);
                }
                businessCardScanFragment.mActivity.finish();
                return;
            case 1:
                BusinessCardScanFragment businessCardScanFragment2 = (BusinessCardScanFragment) baseFragment;
                businessCardScanFragment2.mIntroView.setVisibility(View.GONE);
                // Action 1 keeps the scan screen open, so the scan and secondary buttons are
                // enabled again once the intro is gone.
                businessCardScanFragment2.mScanButton.setEnabled(true);
                businessCardScanFragment2.mSecondaryButton.setEnabled(true);
                CheckBox checkBox2 = (CheckBox) targetView;
                if (checkBox2 != null) {
                    checkBox2.isChecked();
                    String tag2 = AppLogger.TAG;
                    businessCardScanFragment2.helper.setBoolean("com.bravatix.preferences.dont_show_scannedcard_intro_again", checkBox2.isChecked());
                    return;
                }
                return;
            default:
                ((LinearLayout) targetView).setVisibility(View.GONE);
                SearchFragment searchFragment = (SearchFragment) baseFragment;
                Activity activity = searchFragment.mActivity;
                ContactLimitHelper multiHolder = new ContactLimitHelper(activity);
                boolean showPrompt = false;
                // Remaining capacity is allowed minus managed contacts. For example, 500 allowed
                // and 500 managed leaves 0, so the prompt is forced.
                if (multiHolder.getAllowedContactsCount() - multiHolder.getTotalManagedContactsCount2() <= 0) {
                    AppLogger.info("Less than 100 contacts remaining, show prompt");
                    showPrompt = true;
                }
                AccountDataStore accountDataStore = (AccountDataStore) multiHolder.tertiary;
                if (!showPrompt) {
                    // With 100 or more remaining, the stored upgrade warning is cleared. Between 1
                    // and 99 remaining, for example 500 allowed and 450 managed leaves 50, the
                    // prompt opens just as in the forced case.
                    if (multiHolder.getAllowedContactsCount() - multiHolder.getTotalManagedContactsCount2() >= 100) {
                        accountDataStore.setShowUpgradeWarningState(false);
                    } else {
                        AppLogger.info("Less than 100 contacts remaining, show prompt");
                        Intent intent = new Intent(activity, UpgradePrompt.class);
                        intent.putExtra("upgrade_message_for_intent", activity.getString(R.string.upgrade_contact_limit_message));
                        PendingIntent.getActivity(activity, 0, intent, 67108864);
                        activity.startActivity(intent);
                        accountDataStore.setShowUpgradeWarningState(true);
                    }
                } else {
                    Intent intent2 = new Intent(activity, UpgradePrompt.class);
                    intent2.putExtra("upgrade_message_for_intent", activity.getString(R.string.upgrade_contact_limit_message));
                    PendingIntent.getActivity(activity, 0, intent2, 67108864);
                    activity.startActivity(intent2);
                    accountDataStore.setShowUpgradeWarningState(true);
                }
                AnalyticsHelper analyticsHelper = searchFragment.mAnalytics;
                String screen = searchFragment.tagId;
                // This event is sent whether or not the prompt opened, with the fragment's tagId
                // as the screen name.
                analyticsHelper.sendEvent(screen, "upgrade_footer_upgrade_btn", null, null);
                return;
        }
    }
}
