/*
 * One click listener serves five screens, and actionType picks both the cast of target and the
 * action. 0 starts speech input for ShareContactsFragment, and 1 shows an invite dialog on
 * SharingFragment. 2 starts a plan purchase on PlanDetailsFragment, 3 runs a camera task on a new
 * thread, and any other value asks a ContactsListDataListener's fragment to fetch contacts. The
 * target passed in must match the class its action casts to, or onClick throws ClassCastException.
 */
package com.bravatix.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.SystemClock;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.internal.LinkedTreeMap;
import com.bravatix.R;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import ui.DialogUtils;

public final class ButtonClickListener implements View.OnClickListener {

    public final int actionType;
    public final Object target;

    public ButtonClickListener(Object obj, int i) {
        this.actionType = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionType) {
            case 0: {
                ShareContactsFragment shareContactsFragment = (ShareContactsFragment) this.target;
                shareContactsFragment.mAnalytics.sendEvent(shareContactsFragment.analyticsScreen, "mic", null, null);
                Intent buildIntent = AppUtils.buildIntent(shareContactsFragment.getString(R.string.speech_prompt));
                try {
                    // The result arrives in the fragment's onActivityResult under request code 91.
                    // A device with nothing to handle the intent throws ActivityNotFoundException,
                    // and that becomes a toast.
                    shareContactsFragment.startActivityForResult(buildIntent, 91);
                    return;
                } catch (ActivityNotFoundException e) {
                    DialogUtils.showToast(shareContactsFragment.mActivity, 1, shareContactsFragment.getString(R.string.feature_not_supported));
                    return;
                }
            }
            case 1: {
                SharingFragment sharingFragment = (SharingFragment) this.target;
                sharingFragment.mAnalytics.sendEvent("manage_sharing", "invite", null, null);
                sharingFragment.mAnalytics.sendEvent("manage_sharing", "invite_button_tap", null, null);
                AppUtils.showDialog(sharingFragment.mActivity, sharingFragment.getString(R.string.online), sharingFragment.getString(R.string.contact_is_offline, "https://app.example/download"), null);
                return;
            }
            case 2: {
                View view2;
                PlanDetailsFragment planDetailsFragment = (PlanDetailsFragment) this.target;
                try {
                    // Ignore taps that come within a second of the previous one.
                    if (SystemClock.elapsedRealtime() - planDetailsFragment.startTime < 1000) {
                        AppLogger.logWarning("repeat tap dismissed.");
                        return;
                    }
                    // The button is disabled while the tap is handled, and the finally block
                    // re-enables it on every exit, including each early return.
                    view.setClickable(false);
                    view.setEnabled(false);
                    // startTime is updated only for taps that pass the one-second check, so a
                    // burst of rapid taps is measured from the last accepted tap.
                    planDetailsFragment.startTime = SystemClock.elapsedRealtime();
                    String str = null;
                    // A plan without an id_2yr value is a single payment whose sku comes from the
                    // android map. Otherwise the tag of the checked radio button holds the sku.
                    if (AppUtils.isNullOrEmpty(planDetailsFragment.mUpgradeData.containsKey("id_2yr") ? planDetailsFragment.mUpgradeData.get("id_2yr").toString() : null)) {
                        LinkedTreeMap linkedTreeMap = planDetailsFragment.mUpgradeData.containsKey("android") ? (LinkedTreeMap) planDetailsFragment.mUpgradeData.get("android") : null;
                        if (linkedTreeMap != null) {
                            if (linkedTreeMap.containsKey("sku")) {
                                str = linkedTreeMap.get("sku").toString();
                            }
                            AppLogger.logInfo("Single payment: " + str);
                            PlanDetailsFragment.onPurchaseClicked(planDetailsFragment, str);
                            return;
                        }
                        return;
                    }
                    AppLogger.logInfo("multiple payments");
                    RadioButton radioButton = (RadioButton) planDetailsFragment.rootView.findViewById(R.id.rb_annual);
                    RadioButton radioButton2 = (RadioButton) planDetailsFragment.rootView.findViewById(R.id.rb_biannual);
                    // The annual button is checked first, so it wins if both report checked.
                    if (radioButton.isChecked()) {
                        view2 = radioButton;
                    } else if (radioButton2.isChecked()) {
                        view2 = radioButton2;
                    } else {
                        AppLogger.logError("None of the 2 radio buttons is clicked? Really!");
                        view2 = null;
                    }
                    if (view2 != null) {
                        String str2 = (String) view2.getTag();
                        if (!AppUtils.isNullOrEmpty(str2)) {
                            PlanDetailsFragment.onPurchaseClicked(planDetailsFragment, str2);
                            return;
                        }
                        AppLogger.logError("No sku found");
                        return;
                    }
                    // With neither button checked, the user is asked to pick a plan and no
                    // purchase starts.
                    DialogUtils.showToast(planDetailsFragment.mActivity, 1, planDetailsFragment.getString(R.string.please_select_a_payment_plan));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    view.setEnabled(true);
                    view.setClickable(true);
                }
            }
            case 3: {
                SparseIntArray sparseIntArray = CameraFragment.ORIENTATIONS;
                CameraFragment cameraFragment = (CameraFragment) this.target;
                // The camera work runs on a plain new thread, off the UI thread, and nothing waits
                // for it.
                new Thread(new FragmentActionTask(cameraFragment, 0)).start();
                return;
            }
            default: {
                ((ContactsListDataListener) this.target).fragment.fetchContacts();
                return;
            }
        }
    }
}
