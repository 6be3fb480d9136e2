/*
 * Runnable that holds a CallAssist, a TextView and a Date so that a time update can be run as a
 * task. Type 0 passes the three values to updateTimeDisplay. Any other type passes them to
 * postTimeUpdate.
 */
package com.bravatix.activities;

import android.widget.TextView;

import java.util.Date;

public final class CallAssistRunnable implements Runnable {
   // Selects which CallAssist update runs
   public final int type;
   public final CallAssist callAssist;
   public final TextView textView;
   public final Date date;

   public CallAssistRunnable(CallAssist callAssist, TextView textView, Date date, int type) {
      this.type = type;
      this.callAssist = callAssist;
      this.textView = textView;
      this.date = date;
   }

   public final void run() {
      switch(this.type) {
      case 0:
         CallAssist assist = this.callAssist;
         TextView view = this.textView;
         Date time = this.date;
         CallAssist.updateTimeDisplay(assist, view, time);
         break;
      default:
         CallAssist postAssist = this.callAssist;
         TextView postView = this.textView;
         Date postTime = this.date;
         CallAssist.postTimeUpdate(postAssist, postView, postTime);
      }

   }
}
