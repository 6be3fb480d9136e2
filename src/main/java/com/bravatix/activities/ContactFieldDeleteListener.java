/*
 * Handles the delete button of an email row on the add-contact screen. When only one row is left,
 * it is cleared rather than removed. With more rows, a row whose email field has text is removed
 * only after a yes/no dialog, and an empty row is removed at once.
 */
package com.bravatix.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import app.debug.listeners.DebugDialogActionListener;
import com.bravatix.utils.AppLogger;

public final class ContactFieldDeleteListener implements View.OnClickListener {
   public final AddContact contact;

   public ContactFieldDeleteListener(AddContact contact) {
      this.contact = contact;
   }

   public final void onClick(View view) {
      AddContact activity = this.contact;
      LinearLayout layout = (LinearLayout)activity.findViewById(R.id.layout_email_row);
      if(layout.getChildCount() == 1) {
         // The last remaining row is cleared instead of removed
         String logTag = AppLogger.TAG;
         ((EditText)layout.findViewById(R.id.et_email)).setText("");
         ((Spinner)layout.findViewById(R.id.spinner_email_type)).setSelection(0);
      } else {
         AppLogger.logDebug(" this view should be removed now");
         AlertDialog.Builder builder = new AlertDialog.Builder(activity.mActivity, R.style.AlertDialogTheme);
         builder.setMessage("Are you sure you want to delete?");
         builder.setCancelable(false);
         // The removal listener gets the layout and the clicked button, and finds the row to
         // remove through the same tag used below.
         LinearLayoutRemoveRowListener removeListener = new LinearLayoutRemoveRowListener(layout, view, 0);
         builder.setPositiveButton(R.string.confirm_yes, removeListener).setNegativeButton(R.string.confirm_no, new DebugDialogActionListener(5));
         // The delete button's tag has to be its row view. The email field is looked up inside
         // that row, and a null tag throws here.
         View field = ((View)view.getTag()).findViewById(R.id.et_email);
         // A row with text needs confirmation before it goes. An empty or missing email field
         // skips the dialog.
         if(field instanceof EditText && !TextUtils.isEmpty(((EditText)field).getText())) {
            AlertDialog dialog = builder.create();
            dialog.show();
         } else {
            // The row is matched by reference against the button's tag, not by its contents.
            for(int index = 0; index < layout.getChildCount(); ++index) {
               if(layout.getChildAt(index) == view.getTag()) {
                  layout.removeViewAt(index);
               }
            }
         }
      }

   }
}
