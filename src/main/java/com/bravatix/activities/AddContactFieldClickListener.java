/*
 * Handles the add-contact screen's buttons, one listener instance per type: cancel, the email
 * section, and the organization, event, note, address and social sections, with any other type
 * starting a contact pick. Each section branch finds that section's LinearLayout, takes its last
 * child row and reads that row's fields. A blank last row blocks the click. Otherwise a hidden
 * section is made visible; the organization and note branches stop there, the event and social
 * branches also append a row, and the address branch never appends one. Appending rows and picking
 * contacts are left to the AddContact methods.
 */
package com.bravatix.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import analytics.AnalyticsHelper;
import com.bravatix.utils.AppLogger;

public final class AddContactFieldClickListener implements View.OnClickListener {
   // Selects which field section this listener handles
   public final int type;
   public final AddContact contact;

   public AddContactFieldClickListener(AddContact contact, int type) {
      this.type = type;
      this.contact = contact;
   }

   public final void onClick(View view) {
      AddContact activity = this.contact;
      switch(this.type) {
      case 0:
         // getClass() only dereferences mAnalytics, so a null field fails here. The event itself
         // is sent through the static AnalyticsHelper before finish() closes the screen.
         activity.mAnalytics.getClass();
         AnalyticsHelper.sendEvent("android_app", "calllog_cancel_button_clicked", null, null);
         activity.finish();
         break;
      case 1:
         // Type 1 calls ensureEmailRow every time, while type 2 below does so only when the
         // section is hidden.
         AddContact.ensureEmailRow(activity);
         break;
      case 2:
         LinearLayout emailLayout = (LinearLayout)activity.findViewById(R.id.layout_email_row);
         AppLogger.logDebug(" Arrghhh " + emailLayout.getChildCount());
         // The email row is ensured only while the section is GONE. A visible section is left
         // untouched.
         if(emailLayout.getVisibility() == View.GONE) {
            AddContact.ensureEmailRow(activity);
         }
         break;
      case 3:
         LinearLayout organizationLayout = (LinearLayout)activity.findViewById(R.id.layout_org_row);
         // ViewGroup.getChildAt returns null for an out-of-range index. With no rows the index is
         // -1, so both field lookups stay null and the blank check below cannot refuse the click.
         RelativeLayout lastOrganizationRow = (RelativeLayout)organizationLayout.getChildAt(organizationLayout.getChildCount() - 1);
         EditText firstOrganizationField;
         if(lastOrganizationRow != null) {
            firstOrganizationField = (EditText)lastOrganizationRow.findViewById(R.id.et_org);
         } else {
            firstOrganizationField = null;
         }

         EditText secondOrganizationField;
         if(lastOrganizationRow != null) {
            secondOrganizationField = (EditText)lastOrganizationRow.findViewById(R.id.et_designation);
         } else {
            secondOrganizationField = null;
         }

         // The click is refused only when both fields exist and both are empty. If either holds
         // text, such as a company with no title, the row counts as used.
         if(firstOrganizationField != null && secondOrganizationField != null && firstOrganizationField.getText() != null && firstOrganizationField.getText().length() == 0 && secondOrganizationField.getText() != null && secondOrganizationField.getText().length() == 0) {
            AppLogger.logDebug("Everything is blank and you want more data? dont be greedy");
         } else if(organizationLayout.getVisibility() == View.GONE) {
            organizationLayout.setVisibility(View.VISIBLE);
         } else {
            activity.addOrganizationRow(null);
         }
         break;
      case 4:
         LinearLayout eventLayout = (LinearLayout)activity.findViewById(R.id.layout_event_row);
         RelativeLayout lastEventRow = (RelativeLayout)eventLayout.getChildAt(eventLayout.getChildCount() - 1);
         TextView dateView;
         if(lastEventRow != null) {
            dateView = (TextView)lastEventRow.findViewById(R.id.et_date);
         } else {
            dateView = null;
         }

         // The parsed result is discarded; only whether parsing succeeds matters. Empty or
         // unparsable text throws ParseException, and the click returns without adding a row.
         // Month names are matched in the device's default locale, because no Locale is passed to
         // SimpleDateFormat.
         if(dateView != null) {
            String dateText = dateView.getText().toString();
            int flag = AddContact.DEFAULT_FLAG;
            DateFormat format = new SimpleDateFormat("dd MMM yyyy");

            try {
               format.parse(dateText);
            } catch (ParseException e) {
               e.printStackTrace();
               AppLogger.logDebug("Date hasnt been selected on existing plank, returning");
               return;
            }
         }

         if(eventLayout.getVisibility() == View.GONE) {
            eventLayout.setVisibility(View.VISIBLE);
         }

         // Unlike the organization and note branches, a row is appended even on the same click
         // that reveals the section.
         activity.addEventRow(null);
         break;
      case 5:
         LinearLayout noteLayout = (LinearLayout)activity.findViewById(R.id.layout_note_row);
         RelativeLayout lastNoteRow = (RelativeLayout)noteLayout.getChildAt(noteLayout.getChildCount() - 1);
         EditText noteField;
         if(lastNoteRow != null) {
            noteField = (EditText)lastNoteRow.findViewById(R.id.et_note);
         } else {
            noteField = null;
         }

         // instanceof is false for null, so with no note rows the blank check fails and the click
         // goes on to show or append.
         if(noteField instanceof EditText && noteField.getText() != null && noteField.getText().length() == 0) {
            AppLogger.logDebug(" Everything is blank and you want more data? dont be greedy");
         } else if(noteLayout.getVisibility() == View.GONE) {
            noteLayout.setVisibility(View.VISIBLE);
         } else {
            activity.addNoteRow(null);
         }
         break;
      case 6:
         int addressFlag = AddContact.DEFAULT_FLAG;
         LinearLayout addressLayout = (LinearLayout)activity.findViewById(R.id.layout_address_row);
         RelativeLayout lastAddressRow = (RelativeLayout)addressLayout.getChildAt(addressLayout.getChildCount() - 1);
         EditText firstAddressField;
         if(lastAddressRow != null) {
            firstAddressField = (EditText)lastAddressRow.findViewById(R.id.et_address_street);
         } else {
            firstAddressField = null;
         }

         EditText secondAddressField;
         if(lastAddressRow != null) {
            secondAddressField = (EditText)lastAddressRow.findViewById(R.id.et_address_street2);
         } else {
            secondAddressField = null;
         }

         EditText thirdAddressField;
         if(lastAddressRow != null) {
            thirdAddressField = (EditText)lastAddressRow.findViewById(R.id.et_address_city);
         } else {
            thirdAddressField = null;
         }

         EditText fourthAddressField;
         if(lastAddressRow != null) {
            fourthAddressField = (EditText)lastAddressRow.findViewById(R.id.et_address_state);
         } else {
            fourthAddressField = null;
         }

         EditText fifthAddressField;
         if(lastAddressRow != null) {
            fifthAddressField = (EditText)lastAddressRow.findViewById(R.id.et_address_zip);
         } else {
            fifthAddressField = null;
         }

         Spinner addressTypeSpinner;
         if(lastAddressRow != null) {
            addressTypeSpinner = (Spinner)lastAddressRow.findViewById(R.id.spinner_address_type);
         } else {
            addressTypeSpinner = null;
         }

         // The address row counts as blank only when all five text fields are empty and the type
         // spinner is still at position 0. A single filled field, or any other type, lets the
         // click through.
         if(firstAddressField != null && secondAddressField != null && thirdAddressField != null && fourthAddressField != null && fifthAddressField != null && addressTypeSpinner != null && TextUtils.isEmpty(firstAddressField.getText().toString()) && TextUtils.isEmpty(secondAddressField.getText().toString()) && TextUtils.isEmpty(thirdAddressField.getText().toString()) && TextUtils.isEmpty(fourthAddressField.getText().toString()) && TextUtils.isEmpty(fifthAddressField.getText().toString()) && addressTypeSpinner.getSelectedItemPosition() == 0) {
            AppLogger.logDebug("We dont give address field to those who cant use exisiting fields properly");
         } else if(addressLayout.getVisibility() == View.GONE) {
            addressLayout.setVisibility(View.VISIBLE);
         }
         break;
      case 7:
         LinearLayout socialLayout = (LinearLayout)activity.findViewById(R.id.layout_social_row);
         RelativeLayout lastSocialRow = (RelativeLayout)socialLayout.getChildAt(socialLayout.getChildCount() - 1);
         EditText socialField;
         if(lastSocialRow != null) {
            socialField = (EditText)lastSocialRow.findViewById(R.id.et_social);
         } else {
            socialField = null;
         }

         // With no social rows socialField is null, so the click reveals the section and adds the
         // first row.
         if(socialField != null && TextUtils.isEmpty(socialField.getText().toString())) {
            AppLogger.logDebug(" This field hasnt been filled yet ");
         } else {
            if(socialLayout.getVisibility() == View.GONE) {
               socialLayout.setVisibility(View.VISIBLE);
            }

            activity.addSocialRow(null);
         }
         break;
      default:
         // Every type above 7 ends up here and starts the contact picker.
         int pickFlag = AddContact.DEFAULT_FLAG;
         activity.pickContact();
      }

   }
}
