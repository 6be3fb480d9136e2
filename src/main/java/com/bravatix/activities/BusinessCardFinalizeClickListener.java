/*
 * Handles two buttons on the business card finalize screen. Mode 0 logs a convert tap. It then
 * shows a notice that cards will be converted when the card balance is positive, or the upgrade
 * dialog otherwise. Any other mode opens the message editor for the card owner, passing the
 * owner's iuid and whether the message may be updated.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bravatix.R;
import com.bravatix.models.IContact;
import com.bravatix.models.IContactsCache;
import com.bravatix.utils.AppUtils;

import ui.DialogUtils;

public final class BusinessCardFinalizeClickListener implements View.OnClickListener{

    public final int mode;
    public final BusinessCardFinalize activity;

    public BusinessCardFinalizeClickListener(BusinessCardFinalize activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        BusinessCardFinalize activity = this.activity;

        switch (this.mode) {
            case 0:
                {

                int defaultInt = BusinessCardFinalize.DEFAULT_INT;

                activity.mAnalytics.sendEvent("business_cards_finalize",
                        "convert_card_tap",
                        null,
                        null);

                // A balance of 0 or below goes to the upgrade dialog. A balance of 1 or more shows
                // the info dialog.
                if(activity.bizCardBalance > 0) {

                    DialogUtils.showInfoDialog(activity.mActivity,
                            null,
                            activity.getString(R.string.cards_will_be_converted),
                            null);

                } else {

                    activity.showUpgradeDialog();

                }

                break;
                }
            default:
                {

                int defaultInt = BusinessCardFinalize.DEFAULT_INT;

                Activity mActivity = activity.mActivity;
                String iuid = activity.ownerUserIuid;
                Boolean canUpdateMessage = activity.canUpdateMessage;
                IContact ownerContact = activity.ownerContact;

                Intent theIntent = new Intent(mActivity, EditMessageBusinessCardActivity.class);

                theIntent.putExtra("icontact_user_iuid", iuid);
                theIntent.putExtra("can_update_message", canUpdateMessage);

                // The contact object is not put in the intent. It is stored in the shared contacts
                // cache under a fresh key, and only that key travels as the owner extra, so the
                // receiving screen must look it up there. With no owner contact, the extra is left
                // out.
                if(ownerContact != null) {
                    String ownerKey = AppUtils.createOwnerKey();
                    IContactsCache.getInstance().put(ownerKey, ownerContact);
                    theIntent.putExtra("owner", ownerKey);
                }

                mActivity.startActivity(theIntent);
                }

        }

    }

}
