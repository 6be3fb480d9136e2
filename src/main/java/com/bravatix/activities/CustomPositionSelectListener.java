/*
 * Watches a label spinner on the add-contact screen and opens a text-input dialog for a custom
 * label when the custom entry is picked. That entry is position 3 for type 0 and position 2 for
 * every other type. Each dialog gets the custom-label prompt and an ActivityFinishListener
 * callback built from this listener, with code 7 for type 0 and 8 otherwise.
 */
package com.bravatix.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentManager;

import app.dialogs.TextInputDialog;
import com.bravatix.utils.AppLogger;

public final class CustomPositionSelectListener implements AdapterView.OnItemSelectedListener {
   // Selects which spinner variant this listener serves
   public final int type;
   public final AddContact contact;
   public final Object tag;

   /**
    * The type 0 branch casts tag to FormViewHolder, so a type 0 listener has to be given one.
    */
   public CustomPositionSelectListener(AddContact contact, Object tag, int type) {
      this.type = type;
      this.contact = contact;
      this.tag = tag;
   }

   private final void onDefaultCleared(AdapterView parent) {
   }

   public final void onItemSelected(AdapterView parent, View view, int position, long id) {
      switch(this.type) {
      case 0:
         // Any other position, for example 0 or 1, only logs and leaves the spinner as the user
         // set it.
         if(position == 3) {
            AppLogger.logDebug(" position was custom");
            AddContact activity = this.contact;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            TextInputDialog dialog = new TextInputDialog();
            String message = activity.getString(R.string.custom_label_prompt);
            dialog.message = message;
            dialog.show(fragmentManager, "dialog_custom");
            ActivityFinishListener callback = new ActivityFinishListener(this, 7);
            dialog.callback = callback;
            Spinner spinner = ((FormViewHolder)this.tag).spinner;
            activity.getClass();
         } else {
            AppLogger.logDebug(" position was not custom");
         }
         break;
      default:
         // Other types use position 2 as the custom entry and never read tag, so they may be built
         // with any tag.
         if(position == 2) {
            AddContact activity = this.contact;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            TextInputDialog dialog = new TextInputDialog();
            String message = activity.getString(R.string.custom_label_prompt);
            dialog.message = message;
            dialog.show(fragmentManager, "dialog_custom");
            ActivityFinishListener callback = new ActivityFinishListener(this, 8);
            dialog.callback = callback;
            activity.getClass();
         } else {
            AppLogger.logDebug("position was not custom");
         }
      }

   }

   private final void onCustomCleared(AdapterView parent) {
   }

   /**
    * Clearing the selection does nothing for either type.
    */
   public final void onNothingSelected(AdapterView parent) {
      int currentType = this.type;
   }
}
