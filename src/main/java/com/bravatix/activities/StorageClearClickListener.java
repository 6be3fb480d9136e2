/*
 * Shows a delete confirmation for the local-storage screen and carries a progress bar and a text
 * view through to the dialog's confirm listener. The constructor overload sets the type.
 * (activity, TextView, ProgressBar) gives type 0, the documents confirmation, and (activity,
 * ProgressBar, TextView) gives type 1, the recents confirmation.
 */
package com.bravatix.activities;

import android.text.SpannedString;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.attachment.DialogDismissListener;
import com.bravatix.utils.AppUtils;

public final class StorageClearClickListener implements View.OnClickListener {
   // Selects which confirmation dialog is shown
   public final int type;
   public final ManageLocalStorageActivity activity;
   public final ProgressBar progressBar;
   public final TextView textView;

   /**
    * Only the argument order tells the two constructors apart, so swapping the two view arguments
    * changes which dialog appears.
    */
   public StorageClearClickListener(ManageLocalStorageActivity activity, TextView textView, ProgressBar progressBar) {
      this.type = 0;
      this.activity = activity;
      this.textView = textView;
      this.progressBar = progressBar;
   }

   public StorageClearClickListener(ManageLocalStorageActivity activity, ProgressBar progressBar, TextView textView) {
      this.type = 1;
      this.activity = activity;
      this.progressBar = progressBar;
      this.textView = textView;
   }

   public final void onClick(View view) {
      ManageLocalStorageActivity activity = this.activity;
      ProgressBar progress = this.progressBar;
      TextView text = this.textView;
      switch(this.type) {
      case 0:
         int flag = ManageLocalStorageActivity.FLAG_NONE;
         SpannedString message = new SpannedString(activity.getString(R.string.storage_clear_documents_confirm));
         // Type 0 uses mActivity as the dialog context, confirms into a StorageDialogClickListener
         // built with code 0, and passes no final listener.
         AppUtils.showConfirmDialog(activity.mActivity, null, message, activity.getString(R.string.confirm_delete), new StorageDialogClickListener(activity, text, progress, 0), activity.mActivity.getString(R.string.doc_action_cancel), null);
         break;
      default:
         int defaultFlag = ManageLocalStorageActivity.FLAG_NONE;
         activity.getClass();
         SpannedString defaultMessage = new SpannedString(activity.getString(R.string.storage_clear_recents_confirm));
         // Type 1 uses the activity itself as context and builds its confirm listener through the
         // (activity, ProgressBar, TextView) overload. It passes a DialogDismissListener with code
         // 15 as the final argument.
         AppUtils.showConfirmDialog(activity, null, defaultMessage, activity.getString(R.string.confirm_delete), new StorageDialogClickListener(activity, progress, text), activity.getString(R.string.doc_action_cancel), new DialogDismissListener(15));
      }

   }
}
