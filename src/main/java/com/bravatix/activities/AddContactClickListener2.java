/*
 * Sends a click on the add-contact screen to one of two actions, chosen by type. Type 0 asks the
 * activity to check the last row, passing the stored view as an ImageView. Any other type opens a
 * date picker that targets the stored view as a TextView.
 */
package com.bravatix.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatix.fragments.DatePickerFragment;

public final class AddContactClickListener2 implements View.OnClickListener {
   // Selects which click handler runs
   public final int type;
   public final AddContact contact;
   public final View view;

   public AddContactClickListener2(AddContact contact, View view, int type) {
      this.type = type;
      this.contact = contact;
      this.view = view;
   }

   /**
    * The clicked view is ignored, and each branch acts on the view given at construction. The cast
    * in each branch therefore has to match the kind of view the listener was built with.
    */
   public final void onClick(View clicked) {
      AddContact activity = this.contact;
      View target = this.view;
      switch(this.type) {
      case 0:
         int flag = AddContact.DEFAULT_FLAG;
         activity.checkLastRowBlank((ImageView)target);
         break;
      default:
         DatePickerFragment picker = new DatePickerFragment();
         picker.dateView = (TextView)target;
         picker.show(activity.getSupportFragmentManager(), "datePicker");
      }

   }
}
