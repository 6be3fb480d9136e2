/*
 * Forwards a view click, together with its CallAssist activity and the clicked view, to a static
 * CallAssist handler. The type given at construction picks the handler, so one class can serve
 * several buttons.
 */
package com.bravatix.activities;

import android.view.View;

public final class CallAssistClickListener implements View.OnClickListener {
   // Selects which CallAssist click handler runs
   public final int type;
   public final CallAssist callAssist;

   public CallAssistClickListener(CallAssist callAssist, int type) {
      this.type = type;
      this.callAssist = callAssist;
   }

   public final void onClick(View view) {
      CallAssist assist = this.callAssist;
      switch(this.type) {
      case 0:
         CallAssist.onCustomTimeClick(assist, view);
         break;
      case 1:
         CallAssist.onDateTimeBack(assist, view);
         break;
      case 2:
         CallAssist.onTomorrowClick(assist, view);
         break;
      case 3:
         CallAssist.onOneHourReminderClick(assist, view);
         break;
      case 4:
         CallAssist.onActionTagClick(assist, view);
         break;
      case 5:
         CallAssist.onFifteenMinutesClick(assist, view);
         break;
      // Every type outside 0 to 5 lands here, so an unexpected type value still runs the next-week
      // handler rather than doing nothing.
      default:
         CallAssist.onNextWeekClick(assist, view);
      }

   }
}
