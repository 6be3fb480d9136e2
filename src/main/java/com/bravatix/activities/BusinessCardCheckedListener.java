/*
 * Reacts to switch changes on the business card finalize screen. Mode 0 only logs an analytics
 * event for checking or unchecking the send-contact option. Any other mode handles the convert
 * switch. Checking it logs an event, asks for a plan upgrade when card scan transcription is
 * locked, and then enables and checks the secondary switch. Unchecking it logs an event, then
 * unchecks and disables the secondary switch.
 */
package com.bravatix.activities;

import android.widget.CompoundButton;

import com.bravatix.utils.AppConstants;

public final class BusinessCardCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final BusinessCardFinalize activity;

    public BusinessCardCheckedListener(BusinessCardFinalize activity, int mode) {
       this.mode = mode;
       this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        BusinessCardFinalize activity = this.activity;

        switch (this.mode) {
           case 0:

               if(isChecked) {
                  activity.mAnalytics.sendEvent("business_cards_finalize",
                          "send_contact_checked",
                          null,
                          null);
               } else {
                  activity.mAnalytics.sendEvent("business_cards_finalize",
                          "send_contact_unchecked",
                          null,
                          null);
               }

               break;
           default:

               if(isChecked) {

                  activity.mAnalytics.sendEvent("business_cards_finalize", "enable_convert_tap", null, null);

                  // The upgrade prompt appears only when the feature is locked, but the secondary
                  // switch below is turned on in both cases.
                  if(!activity.featureFlags.isFeatureLocked("card_scan_transcription")) {

                     String tag = AppConstants.DEFAULT_TAG;

                  } else {

                     UpgradePlans.requestUpgrade(activity.mActivity, "business_cards");

                  }

                  activity.secondarySwitch.setEnabled(true);
                  activity.secondarySwitch.setChecked(true);

               } else {

                  activity.mAnalytics.sendEvent("business_cards_finalize", "disable_convert_tap", null, null);
                  // The order here is the reverse of the check path: uncheck first, then disable.
                  // The secondary switch therefore ends off and cannot be toggled while convert is
                  // off.
                  activity.secondarySwitch.setChecked(false);
                  activity.secondarySwitch.setEnabled(false);
               }

       }
    }
}
