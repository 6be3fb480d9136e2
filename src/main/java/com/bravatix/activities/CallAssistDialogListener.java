/*
 * Forwards a dialog button press, with its dialog and button code, to a static CallAssist handler
 * chosen by type. Type 0 goes to the general dialog handler, type 1 to the reminder confirm, and
 * every other type to the reminder dismiss.
 */
package com.bravatix.activities;

import android.content.DialogInterface;

public final class CallAssistDialogListener implements DialogInterface.OnClickListener {
   // Selects which CallAssist dialog handler runs
   public final int type;
   public final CallAssist callAssist;

   public CallAssistDialogListener(CallAssist callAssist, int type) {
      this.type = type;
      this.callAssist = callAssist;
   }

   public final void onClick(DialogInterface dialog, int which) {
      CallAssist assist = this.callAssist;
      switch(this.type) {
      case 0:
         CallAssist.onDialogClick(assist, dialog, which);
         break;
      case 1:
         CallAssist.onSetReminderConfirm(assist, dialog, which);
         break;
      default:
         CallAssist.onSetReminderDismiss(assist, dialog, which);
      }

   }
}
