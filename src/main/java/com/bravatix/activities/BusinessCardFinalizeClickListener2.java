/*
 * Handles clicks on the business-card finalize screen, with type choosing the action. Types 0 and
 * 1 log an analytics event and show an info message. Types 2 and 3 call saveCardOrUpgrade with the
 * codes 66 and 99. Any other type opens the tag picker, preloaded with the activity's selected tag
 * ids.
 */
package com.bravatix.activities;

import android.os.Bundle;
import android.view.View;

import analytics.AnalyticsHelper;
import app.dialogs.TagSelectionDialog;
import com.bravatix.utils.AppLogger;
import ui.DialogUtils;

public final class BusinessCardFinalizeClickListener2 implements View.OnClickListener {
   // Selects which of the bundled click handlers runs
   public final int type;
   public final BusinessCardFinalize activity;

   public BusinessCardFinalizeClickListener2(BusinessCardFinalize activity, int type) {
      this.type = type;
      this.activity = activity;
   }

   public final void onClick(View view) {
      BusinessCardFinalize activity = this.activity;
      switch(this.type) {
      case 0:
         activity.mAnalytics.getClass();
         AnalyticsHelper.sendEvent("business_cards_finalize", "info_convert_card_tap", null, null);
         DialogUtils.showMessageDialog(activity.mActivity, null, activity.getString(R.string.info_convert_card), null);
         break;
      case 1:
         activity.mAnalytics.getClass();
         AnalyticsHelper.sendEvent("business_cards_finalize", "info_send_contact_tap", null, null);
         DialogUtils.showMessageDialog(activity.mActivity, null, activity.getString(R.string.info_send_contact), null);
         break;
      case 2:
         BusinessCardFinalize.saveCardOrUpgrade(activity, 66);
         break;
      case 3:
         BusinessCardFinalize.saveCardOrUpgrade(activity, 99);
         break;
      default:
         int flag = BusinessCardFinalize.DEFAULT_INT;
         // The picker is shown only when no fragment tagged choose_tags is present, so repeated
         // taps do not stack a second dialog.
         if((TagSelectionDialog)activity.getSupportFragmentManager().findFragmentByTag("choose_tags") == null) {
            TagSelectionDialog dialog = new TagSelectionDialog();
            Bundle arguments = new Bundle();
            // The Bundle is attached before it is filled. Fragment.setArguments keeps the same
            // Bundle object, so the entries put afterwards still reach the dialog.
            dialog.setArguments(arguments);
            dialog.setCancelable(true);
            arguments.putBoolean("com.bravatix.intent.action.businesscard_add_to_tag", true);
            // The selected ids are copied into a primitive array in list order. An empty selection
            // gives a zero-length array.
            long[] checkedTags = new long[activity.selectedTagIds.size()];

            for(int index = 0; index < activity.selectedTagIds.size(); ++index) {
               Long tagId = (Long)activity.selectedTagIds.get(index);
               // A null list entry throws NullPointerException here, before it is unboxed.
               tagId.getClass();
               checkedTags[index] = tagId.longValue();
            }

            arguments.putLongArray("intent_checked_tags", checkedTags);
            // The tag selection callback is set before show so it is in place when the picker closes.
            dialog.callback = activity.tagSelectionCallback;
            dialog.show(activity.getSupportFragmentManager(), "choose_tags");
         } else {
            AppLogger.logInfo("Fragment already exists in the UI, not showing again.");
         }
      }

   }
}
