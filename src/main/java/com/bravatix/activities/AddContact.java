/*
 * Builds and drives the add-contact screen: onCreate checks contact permissions, then handleIntent
 * picks a flow from the intent action, sign-in state and connectivity. Signed-in insert requests
 * are forwarded to ContactEditActivity, add actions switch on new-contact mode, and insert-or-edit
 * actions show an options dialog. Form rows for email, organization, social, note and event data
 * are inflated by the add…Row methods, and fillEditUi fills them from an IRawContact.
 * collectContactFromForm reads every section back by view id into an IRawContact, and saveContact
 * wraps it in the contact field with its tags and hands it to ContactSyncHelper. Event dates are
 * shown as "dd MMM yyyy" and stored as "yyyy-MM-dd", and convertDate and addEventRow convert
 * between the two forms.
 */
package com.bravatix.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.contacts.sync.ContactSyncHelper;
import app.pager.NameInputView;
import app.videocompression.ErrorLogger;
import analytics.AnalyticsHelper;
import ui.DialogUtils;

import com.bravatix.R;
import com.bravatix.models.Address;
import com.bravatix.models.Email;
import com.bravatix.models.Event;
import com.bravatix.models.IContact;
import com.bravatix.models.IRawContact;
import com.bravatix.models.Name;
import com.bravatix.models.Note;
import com.bravatix.models.Organization;
import com.bravatix.models.Phone;
import com.bravatix.models.Social;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.eltavik.helperclasses.AccountDataStore;
import com.eltavik.helperclasses.ContactProviderHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * mActivity and mIntouchAccountManager are used throughout but are not declared here; they come
 * from the BaseActivity2 hierarchy.
 */
public class AddContact extends BaseActivity2{
	public static final int DEFAULT_FLAG = 0;

	/**
	 * Set when this screen is used to add a new contact.
	 */
	public boolean isAddingNewContact;

	/**
	 * Set in onCreate from the shared ContactProviderHelper.instance reference.
	 */
	public ContactProviderHelper helperInstance;

	// Hold the original contact info to display on the screen
	public IContact contact;
	public IRawContact rawContact;

	// The phone number from the Call Log
	public String callLogNumber;

	public Bitmap photo;

	/**
	 * Written by fillEditUi as the decimal string of the raw contact's numeric id.
	 */
	public String rawContactId;

	/**
	 * Holds 0 after the offline call-log flow and 1 after fillEditUi; onOptionsItemSelected passes
	 * it to ContactAsyncTask when the user saves.
	 */
	public int currentMode;

	/**
	 * Obtained with getLayoutInflater and used for event and social rows, while the inflater field
	 * below is used for email, organization and note rows.
	 */
	public LayoutInflater layoutInflater;

	/**
	 * Raw list handed to contact.setTags in saveContact; a null value is only logged there and is
	 * still passed on.
	 */
	public ArrayList tags;

	public boolean initialized = false;

	/**
	 * Taken from the LAYOUT_INFLATER_SERVICE system service in onCreate, so it is null until
	 * onCreate has run.
	 */
	public LayoutInflater inflater;

	/**
	 * Collects the values of the form fields into the given raw contact.
	 * A new raw contact is created if none is given and the name box is present.
	 * @param iRawBean
	 */
	public IRawContact collectContactFromForm(IRawContact iRawBean){
		// When the name box is absent the passed raw contact is used as is, so callers must then
		// pass a non-null iRawBean, because every later section calls its setters.
		LinearLayout nameLay = (LinearLayout) findViewById(R.id.layout_name_box);
		if(nameLay!=null){
			String prefix = null;
			EditText nameTxt = (EditText) nameLay.findViewById(R.id.et_name_prefix);
			if(nameTxt!=null)
				prefix = nameTxt.getText().toString();
			String firstName = null;
			nameTxt = (EditText) nameLay.findViewById(R.id.et_name_first);
			if(nameTxt!=null)
				firstName = nameTxt.getText().toString();
			String lastName = null;
			nameTxt = (EditText) nameLay.findViewById(R.id.et_name_last);
			if(nameTxt!=null)
				lastName = nameTxt.getText().toString();
			String middleName = null;
			String fullName = null;
			String suffix = null;
			// A full-name field is parsed by Name, and the parse fills only the prefix, first and
			// last parts that are still null; middle name and suffix are always taken from the
			// parse at this point.
			nameTxt = (EditText) nameLay.findViewById(R.id.et_name_full);
			if(nameTxt!=null){
				fullName = nameTxt.getText().toString();
				Name name = new Name(fullName);
				if(prefix==null){
					prefix = name.getPrefix();
				}
				if(firstName==null){
					firstName = name.getGivenName();
				}
				middleName = name.getMiddleName();
				if(lastName==null){
					lastName = name.getFamilyName();
				}
				suffix = name.getSuffix();
			}

			// Read after the full-name parse, so a dedicated middle-name or suffix field overrides
			// the parsed value.
			nameTxt = (EditText) nameLay.findViewById(R.id.et_name_middle);
			if(nameTxt!=null)
				middleName = nameTxt.getText().toString();
			nameTxt = (EditText) nameLay.findViewById(R.id.et_name_suffix);
			if(nameTxt!=null)
				suffix = nameTxt.getText().toString();
			// The first argument and the last three are passed as null; only prefix, first, last,
			// middle and suffix come from the form.
			Name name = new Name(null,firstName,lastName,prefix,middleName,suffix,null,null,null);
			// This is the only place a raw contact is created, so a null argument is replaced only
			// when the name box exists.
			if(iRawBean==null){
				iRawBean = new IRawContact(false, false);
			}
			iRawBean.getNameForDisplay();
			iRawBean.setName(name);
			iRawBean.getNameForDisplay();
		}

		//Setting Phones
		ArrayList<Phone> phonesArr = new ArrayList<Phone>();
		// Each child of the number row is one phone entry; rows without an et_number view are
		// logged and skipped, and rows with a blank number are skipped silently.
		LinearLayout parent = (LinearLayout) findViewById(R.id.layout_number_row);
		if(parent!=null){
			int childCount = parent.getChildCount();
			View mainLayout;
			EditText numberEditText;
			String phoneNumber;
			Spinner labelSpinner;
			String label;
			int selectedIndex;
			for(int i=0;i<childCount;i++){
				mainLayout = parent.getChildAt(i);
				numberEditText = (EditText) mainLayout.findViewById(R.id.et_number);
				if(numberEditText==null){
					AppLogger.debug(" numberEditText is null!");
					continue;
				}
				if(TextUtils.isEmpty(numberEditText.getText())){
					continue;
				}
				phoneNumber = numberEditText.getText().toString();
				if(!TextUtils.isEmpty(phoneNumber)){
					label = Phone.TYPE_MOBILE; // setting default
					labelSpinner = (Spinner) mainLayout.findViewById(R.id.spinner_label);
					selectedIndex = labelSpinner.getSelectedItemPosition();
					// Label positions 0, 1 and 2 map to the personal, home and work constants, and
					// any later position uses the spinner's own text. For example, position 3
					// showing "Gym" gives the label "Gym".
					switch (selectedIndex) {
					case 0:
						label = Phone.BRAVATIX_PHONE_LABLE_PERSONAL;
						break;
					case 1:
						label = Phone.ANDROID_PHONE_LABLE_HOME;
						break;
					case 2:
						label = Phone.ANDROID_PHONE_LABLE_WORK;
						break;
					default:
						label = (String) labelSpinner.getItemAtPosition(selectedIndex);
						break;
					}

					String type = Phone.TYPE_MOBILE; // setting default
					Spinner typeSpinner = (Spinner) mainLayout.findViewById(R.id.spinner_phone_type);
					selectedIndex = typeSpinner.getSelectedItemPosition();
					// Type positions 0, 1 and 2 give mobile, landline and fax; any other position
					// keeps the mobile default set above.
					switch (selectedIndex) {
					case 0:
						type = Phone.TYPE_MOBILE;
						break;
					case 1:
						type = Phone.TYPE_LANDLINE;
						break;
					case 2:
						type = Phone.TYPE_FAX;
						break;
					default:
						break;
					}

					Phone phone = new Phone(null,null,phoneNumber,label,type);
					phone.toString();
					phonesArr.add(phone);
					// The same growing list is set after each accepted row, so the raw contact
					// ends up with all non-blank numbers. If no row has a number, setPhones is
					// never called and any phones already on iRawBean remain.
					iRawBean.setPhones(phonesArr);
				}
			}
		}

		if(iRawBean!=null){
			ArrayList<Phone> phone = iRawBean.getPhone();
			phone.size();
			for (Phone ph : phone) {
				ph.getPhoneNumber();
			}
		}
		//////////////////////////////////////////////////////////////////////////////////////
		/// Setting Emails here onwards
		ArrayList<Email> emailsArr = new ArrayList<Email>();
		// Unlike phones, setEmails runs whenever the email layout exists, so a form whose email
		// rows are all blank sets an empty list.
		LinearLayout emailNode = (LinearLayout) findViewById(R.id.layout_email_row);
		if(emailNode!=null){
			int nodes = emailNode.getChildCount();
			for (int i = 0; i < nodes; i++) {
				View emailParent = emailNode.getChildAt(i);
				EditText email = (EditText) emailParent.findViewById(R.id.et_email);
				if(TextUtils.isEmpty(email.getText())){
					continue;
				}
				String emailText = email.getText().toString();
				Spinner emailSpinner = (Spinner) emailParent.findViewById(R.id.spinner_email_type);
				int selectedItemPosition = emailSpinner.getSelectedItemPosition();
				String emailType = null;
				// Same 0/1/2 mapping used by addEmailRow in reverse; labels appended by
				// selectOrAddSpinnerItem sit at later positions and are read back as text.
				switch (selectedItemPosition) {
				case 0:
					emailType = Email.PERSONAL;
					break;
				case 1:
					emailType = Email.HOME;
					break;
				case 2:
					emailType = Email.WORK;
					break;
				default:
					emailType = (String) emailSpinner.getItemAtPosition(selectedItemPosition);
					break;
				}
				if(!TextUtils.isEmpty(emailText)){
					emailsArr.add(new Email(emailText, emailType));
				}

			}
			iRawBean.setEmails(emailsArr);
		}

		//////////////////////////////////////////////////////////////////////////////////////////////////
		/// Setting Organization here onwards
		ArrayList<Organization> iOrgArr = new ArrayList<Organization>();
		// A row is kept when either the company or the designation is non-empty; the missing one
		// becomes an empty string, and the other four constructor arguments are null.
		LinearLayout orgLayout = (LinearLayout) findViewById(R.id.layout_org_row);
		if(orgLayout!=null){
			int nodes = orgLayout.getChildCount();
			for (int i = 0; i < nodes; i++) {
				View orgParent = orgLayout.getChildAt(i);
				EditText company = (EditText) orgParent.findViewById(R.id.et_org);
				String comp = "";
				if(!TextUtils.isEmpty(company.getText())){
					comp = company.getText().toString();
				}
				EditText designation = (EditText) orgParent.findViewById(R.id.et_designation);
				String desig = "";
				if(!TextUtils.isEmpty(designation.getText())){
					desig = designation.getText().toString();
				}
				if(!TextUtils.isEmpty(comp) 
						|| !TextUtils.isEmpty(desig)){
					iOrgArr.add(new Organization(comp, null, null, null, desig, null));
				}
			}
			iRawBean.setOrganization(iOrgArr);
		}

		// Setting Address here onwards
		ArrayList<Address> iAddrArr = new ArrayList<Address>();
		// Every address text field defaults to the empty string, and the label is the address-type
		// spinner's selected text taken verbatim.
		LinearLayout addrLay = (LinearLayout) findViewById(R.id.layout_address_row);
		if(addrLay!=null){
			int nodes = addrLay.getChildCount();
			for (int i = 0; i < nodes; i++) {
				View addr = addrLay.getChildAt(i);
				EditText streetText = (EditText) addr.findViewById(R.id.et_address_street);
				String street1 = "";
				if(!TextUtils.isEmpty(streetText.getText())){
					street1 = streetText.getText().toString();
				}
				streetText = (EditText) addr.findViewById(R.id.et_address_street2);
				String street2 = "";
				if(!TextUtils.isEmpty(streetText.getText())){
					street2 = streetText.getText().toString();
				}
				EditText cityText = (EditText) addr.findViewById(R.id.et_address_city);
				String city="";
				if(!TextUtils.isEmpty(cityText.getText())){
					city = cityText.getText().toString();
				}
				EditText stateText = (EditText) addr.findViewById(R.id.et_address_state);
				String state="";
				if(!TextUtils.isEmpty(stateText.getText())){
					state = stateText.getText().toString();
				}
				EditText zipText = (EditText) addr.findViewById(R.id.et_address_zip);
				String zipCode = "";
				if(!TextUtils.isEmpty(zipText.getText())){
					zipCode = zipText.getText().toString();
				}
				String addrLabel = "";
				Spinner labelSpinner = (Spinner) addr.findViewById(R.id.spinner_address_type);
				if(labelSpinner!=null){
					addrLabel = labelSpinner.getSelectedItem().toString();
				}
				String countryName = "";
				Spinner countrySpinner = (Spinner) addr.findViewById(R.id.spinner_country);
				if(countrySpinner!=null){
					countryName = countrySpinner.getSelectedItem().toString();
					// The literal "Country" entry is treated as the unselected placeholder and
					// stored as an empty country.
					if(countryName.equals("Country")){
						countryName = "";
					}
				}
				// A row is kept if any of street, street2, state, city, zip or country has text; a
				// label with no other content is dropped.
				if(!TextUtils.isEmpty(street1) || !TextUtils.isEmpty(street2) || !TextUtils.isEmpty(state)||
						!TextUtils.isEmpty(city) || !TextUtils.isEmpty(zipCode)|| !TextUtils.isEmpty(countryName)){
					Address iAddress = new Address();
					iAddress.setLabel(addrLabel);
					iAddress.setStreet1(street1);
					iAddress.setStreet2(street2);
					iAddress.setCity(city);
					iAddress.setState(state);
					iAddress.setZip(zipCode);
					iAddress.setCountry(countryName);
					iAddress.toString();
					iAddrArr.add(iAddress);
				}
			}
			iRawBean.setAddresses(iAddrArr);
		}

		//Setting notes here onwards
		ArrayList<Note> iNoteArr = new ArrayList<Note>();
		// Only non-empty note rows become Note objects, and setNotes runs even when the list ends
		// up empty.
		LinearLayout notesLay = (LinearLayout) findViewById(R.id.layout_note_row);
		if(notesLay!=null){
			int count = notesLay.getChildCount();
			for (int i = 0; i < count; i++) {
				View noteParent = notesLay.getChildAt(i);
				EditText noteText = (EditText) noteParent.findViewById(R.id.et_note);
				if(!TextUtils.isEmpty(noteText.getText())){
					String note = noteText.getText().toString();
					Note noteObj = new Note(note);
					iNoteArr.add(noteObj);
				}
			}
			iRawBean.setNotes(iNoteArr);
		}


		/**
		 * Setting Event here onwards. Birthday and anniversary get their own types.
		 * Any other label takes its type from the original event stored on the row.
		 */
		ArrayList<Event> iEvtArr = new ArrayList<Event>();
		LinearLayout eventLay = (LinearLayout) findViewById(R.id.layout_event_row);
		if(eventLay!=null){
			int count = eventLay.getChildCount();
			for (int i = 0; i < count; i++) {
				View eventParent = eventLay.getChildAt(i);
				// The date text is expected in the displayed "dd MMM yyyy" form that addEventRow
				// writes, because convertDate parses that pattern.
				TextView dateText = (TextView) eventParent.findViewById(R.id.et_date);
				String dateString = dateText.getText().toString();
				String typeSpinnerText = ((Spinner)eventParent.findViewById(R.id.spinner_event)).getSelectedItem().toString();
				String type;
				// The spinner text is compared case-insensitively with the English labels;
				// "Anniversary" becomes type anniv and "Birthday" becomes bday, the same codes
				// addEventRow maps back to positions 1 and 0.
				if(typeSpinnerText.equalsIgnoreCase("Anniversary")){
					type = "anniv";
				}else if(typeSpinnerText.equalsIgnoreCase("Birthday")){
					type = "bday";
				}else {
					// For custom labels the type comes from the Event that addEventRow stored as
					// the row tag. A row added with no event has no tag, so getType throws, the
					// exception is caught, and the type becomes "other".
					try {
						Event evObj = (Event) eventParent.getTag();
						type = evObj.getType();
					} catch (Exception e) {
						app.videocompression.ErrorLogger.logException(e, "Unable to get original event. Reason: ");
						type = "other";
					}
				}
				// Rows with an empty date are skipped; convertDate turns "21 Aug 2012" into
				// "2012-08-21" and returns an unparsable string unchanged.
				if(!TextUtils.isEmpty(dateString)){
					try {
						Event event = new Event(convertDate(dateString), type, typeSpinnerText);
						event.toString();
						iEvtArr.add(event);
					} catch (Exception e) {
						AppLogger.debug(e.getMessage());
					}
				}		
			}
			// Set whenever the event layout exists, replacing earlier events even with an empty
			// list.
			iRawBean.setEvents(iEvtArr);
		}

		// Every collected raw contact leaves marked dirty and with the avatar label "manual".
		if(iRawBean!=null){
			iRawBean.setAvatarLabel("manual");
			iRawBean.setDirty(true);
		}

		return iRawBean;
	}



	/**
	 * Called by handleIntent for add actions and the offline branch, and by fillEditUi; a missing
	 * panel is only logged.
	 */
	public final void hideNotFoundLayout(){
		LinearLayout contactNotFoundLinLayout = (LinearLayout) findViewById(R.id.contactNotFoundLinLayout);
		if(contactNotFoundLinLayout!=null){
			contactNotFoundLinLayout.setVisibility(View.GONE);
		}else{
			AppLogger.error("contactNotFoundLinLayout is null. Not hiding it");
		}
	}

	/**
	 *
	 * @param reqCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Request code 1 is the one pickContact uses; on RESULT_OK the data intent is assumed
		// non-null and its URI identifies the picked contact.
		if(reqCode == 1 && resultCode == RESULT_OK){
			Uri contactUri = data.getData();
			String logString = "contactUri: "+contactUri+" mCallLogNumber: "+callLogNumber;
			AppLogger.debug(logString);
			mActivity.finish();
			openEditContact(contactUri);
		}
	}

	public void openEditContact(Uri contactUri){
		// The custom EDIT_CONTACT action and the call-log number extra are what
		// ContactEditActivity receives; finishing this screen first removes it from the back
		// stack.
		Intent addContactIntent = new Intent(mActivity,ContactEditActivity.class);
		addContactIntent.setAction("bravatix.intent.action.EDIT_CONTACT");
		addContactIntent.setData(contactUri);
		addContactIntent.putExtra(AppConstants.EXTRA_CALL_LOG_NUMBER,
				callLogNumber);
		startActivity(addContactIntent);
	}

	/**
	 * The "phone" extra, of any type, is converted with toString. Only when callLogNumber is still
	 * null afterwards is the "data" extra read as a list of ContentValues, taking data1 from the
	 * first entry. Because callLogNumber is a field, a value from an earlier call also blocks that
	 * fallback.
	 */
	public final void readCallLogNumber(Intent intent){
		if(intent!=null){
			Bundle extras = intent.getExtras();
			if(extras!=null){
				Object object = extras.get("phone");
				if(object!=null){
					callLogNumber = object.toString();
				}
				if(callLogNumber==null){
					try {
						Object object2 = extras.get("data");
						if(object2!=null){
							// A "data" extra that is not an ArrayList of ContentValues makes the
							// cast fail; the exception is caught and only logged.
							ArrayList values = (ArrayList) object2;
							int size = values.size();
							if(size > 0){
								callLogNumber = ((ContentValues) values.get(0)).getAsString("data1");
							}
						}
					} catch (Exception e) {
						AppLogger.debug("Unlikely "+e.getMessage());
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle inState) {
		super.onCreate(inState);
		// The layout must be set before initToolbar and before any findViewById call in
		// handleIntent.
		setContentView(R.layout.activity_addcontact);
		initToolbar();

		this.helperInstance = ContactProviderHelper.instance;

		// Get the inflater
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// An AccountDataStore is constructed with the activity before loadAccount, and the
		// reference is not kept.
		new AccountDataStore(mActivity);
		mIntouchAccountManager.loadAccount();

		layoutInflater = getLayoutInflater();

		// Check for contact read permission
		boolean hasPermissions =
				AppUtils2.hasPermissions(mActivity, AppUtils2.contactPermissions);
		// With permissions already granted the intent is handled now; otherwise handling waits for
		// onRequestPermissionsResult with request code 192.
		if(hasPermissions){
			handleIntent();
		}else{
			AppUtils2.requestContactsPermissions(null, mActivity);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		AppLogger.debug("Callback called...");
		// Only code 192 is handled: if every permission is granted the intent is processed,
		// otherwise the screen finishes; other codes are ignored.
		switch (requestCode) {
		case 192: {
			boolean allGranted = AppUtils2.allGranted(grantResults);
			if(allGranted){
				handleIntent();
			}else{
				finish();
			}
		}
		}
	}

	/**
	 * Request code 1 ties the result to the branch in onActivityResult.
	 */
	public final void pickContact() {
		Intent pickContactIntent = new Intent(mActivity, ContactPickActivity.class);
		startActivityForResult(pickContactIntent , 1);
	}

	/**
	 * Reads the call log number and hides the add-to-existing button unless the intent asks for it.
	 */
	public void setupAddExistingButton(){
		// Reads the call-log number again each time it is called, which happens from both the
		// add-action branch and the offline branch of handleIntent.
		Intent intent = getIntent();
		readCallLogNumber(intent);
		if(intent!=null){
			try {
				// The button stays visible only when the extra is true; an absent extra counts as
				// false and hides it.
				boolean value = intent.getBooleanExtra("add_existing_button_status", false);
				if(value){
					AppLogger.debug(" Show 'add to existing button'");
				}else{
					View button_addExisting = (Button) findViewById(R.id.button_addExisting);
					if (button_addExisting != null) {
						button_addExisting.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				AppLogger.debug(" This "+e.getMessage());
			}
		}

	}

	public final void handleIntent() {
		final Intent intent = getIntent();
		final String action = intent.getAction();

		// A signed-in user with the platform insert or insert-or-edit action is forwarded to
		// ContactEditActivity with the same action and extras, unless this instance already is
		// one. The method does not return afterwards, so the branches below still run on the
		// finishing activity.
		if(mIntouchAccountManager.isSignedIn()){
			if(action!=null && (action.equalsIgnoreCase(Intent.ACTION_INSERT) 
					|| action.equalsIgnoreCase(Intent.ACTION_INSERT_OR_EDIT))){
				// Authenticated users always go to the edit screen
				if(!(mActivity instanceof ContactEditActivity)){
					AppLogger.info("Stopping this activity and starting edit activity");
					Intent editIntent = new Intent(mActivity,ContactEditActivity.class);
					editIntent.setAction(action);
					editIntent.putExtras(getIntent());
					mActivity.finish();
					startActivity(editIntent);
				}
			}
		}

		String noNumber = null;
		// callLogNumber is overwritten with the extra, or null when it is absent; if reading the
		// parcel fails, the previous value is kept and only logged.
		try {
			String numberKey = AppConstants.EXTRA_CALL_LOG_NUMBER;
			callLogNumber = intent.hasExtra(numberKey) ? intent.getStringExtra(numberKey) : null;
		} catch (BadParcelableException e) {
			AppLogger.error("BadParcelableException: can't read value from intent");
		} catch (Exception e) {
			AppLogger.error("Crash: can't read value from intent");
		}

		// Four actions enter new-contact mode: platform insert, custom add, and both the platform
		// and custom insert-or-edit actions.
		if(action!=null && (action.equalsIgnoreCase(Intent.ACTION_INSERT) 
				|| action.equalsIgnoreCase("bravatix.intent.action.ADD_CONTACT") 
				|| action.equalsIgnoreCase(Intent.ACTION_INSERT_OR_EDIT)
				|| action.equalsIgnoreCase("bravatix.intent.action.INSERT_OR_EDIT"))){
			intent.toString();
			Bundle extras = intent.getExtras();
			if(extras!=null){
				for (String string : extras.keySet()) {
					Objects.toString(extras.get(string));
				}
			}
			AnalyticsHelper.sendEvent("android_app", 
								"add_new_contact_screen", 
								null, 
								null);
			
			// Setting up a flag for sync
			isAddingNewContact = true;

			// Called here so the add-existing button is hidden unless the intent asks for it, and
			// the call-log number is read from its extras.
			setupAddExistingButton();
			setTitle(R.string.title_create_contact);
			hideNotFoundLayout();
		}

		// The offline call-log branch runs only with no connection, no data URI and no add action;
		// add actions set isAddingNewContact above and therefore never reach it.
		if(!DialogUtils.isOnline(mActivity) 
				&& intent.getData()==null
				&& !isAddingNewContact) {
			//================
			// For not phonebook contacts which are added from called log
			//=================
			AnalyticsHelper.sendEvent("android_app", 
					"calllog_notpb_ofl_add_contact", 
					null, 
					null);
			String numberKey = AppConstants.EXTRA_CALL_LOG_NUMBER;
			callLogNumber = intent.hasExtra(numberKey) ? intent.getStringExtra(numberKey) : noNumber;
			AppLogger.debug(" mCallLogNumber"+callLogNumber);
			setupAddExistingButton();
			Button nameandDetBtn = (Button) findViewById(R.id.button_add_name_detail);
			if(nameandDetBtn!=null){
				nameandDetBtn.setOnClickListener(new AddContactFieldClickListener(this, 0));
			}
			// Mode 0 marks the offline call-log form; fillEditUi later switches to mode 1.
			setMode(0);
			Button button_addExisting = (Button) findViewById(R.id.button_addExisting);
			if (button_addExisting != null) {
				button_addExisting.setOnClickListener(new AddContactFieldClickListener(this, 8));
			}
			hideNotFoundLayout();
		}
		// Because forwarding a signed-in user finishes the activity, the isFinishing check stops
		// the dialog for the platform insert-or-edit action in that case; the custom
		// insert-or-edit action is never forwarded, so it still shows the dialog.
		if(action!=null 
				&& (action.equalsIgnoreCase("bravatix.intent.action.INSERT_OR_EDIT") 
						|| action.equalsIgnoreCase(Intent.ACTION_INSERT_OR_EDIT)) 
						&& !mActivity.isFinishing()) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity,
					R.style.AlertDialogTheme);

			// Selecting an option is handled by BackPressListener with code 8.
			alertDialog.setItems(R.array.array_edit_options, new BackPressListener(this, 8));

			alertDialog.show();
		}
	}

	/**
	 * Saves the raw contact as part of the current contact, together with its tags.
	 * @param iRawContact
	 */
	public final void saveContact(IRawContact iRawContact) {
		// The contact field must already be set, because its raw-contact list is replaced by a
		// list holding only the given raw contact.
		ArrayList contacts = new ArrayList<>();
		ArrayList<IRawContact> iRaws = new ArrayList<IRawContact>();
		Boolean dirty = Boolean.TRUE;
		// Both the raw contact and the contact are flagged dirty before being passed on.
		iRawContact.setDirty(dirty);
		iRaws.add(iRawContact);
		contact.setIRawContacts(iRaws);
		contact.setDirty(dirty);
		contacts.add(contact);
		// A null tag list is only logged, and setTags below still receives null.
		ArrayList currentTags = this.tags;
		if (currentTags != null) {
			currentTags.size();
		} else {
			AppLogger.error("Null Tags");
		}
		contact.setTags(this.tags);
		try {
			// The contact is saved as a one-element list under the account type string, the stored
			// account name and the "local" source; a failure is logged and not rethrown, so
			// callers cannot detect it.
			ContactSyncHelper.saveContacts(mActivity, "net.mycontactid.accountsync", AccountDataStore.getAccountName(), contacts, "local");
		} catch (Exception e) {
			ErrorLogger.logException(e, "AddContact: saveContact exception while saving contacts: ");
		}
	}

	/**
	 * The inequality check only avoids a redundant assignment, so the effect is the same as
	 * setting currentMode directly.
	 */
	public final void setMode(int mode) {
		if (mode != currentMode) {
			currentMode = mode;
		}
	}

	/**
	 * Takes a date string in the format: "21 Aug 2012" as parameter
	 * and returns a date string in the format: "2012-08-21".
	 * @param dateStr
	 * @return
	 */
	public static String convertDate(String dateStr) {
		try{
			// Both formats use the default locale, so the month abbreviation must match the device
			// language. Parsing is lenient by default, so "32 Jan 2012" rolls over to
			// "2012-02-01".
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");    
			SimpleDateFormat editDateFormat = new SimpleDateFormat("dd MMM yyyy");
			Date date = null;
			try {
				date = editDateFormat.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A ParseException leaves date null, so unparsable input such as "tomorrow" is
			// returned unchanged.
			if (date == null) {
				return dateStr;
			}
			String format = dateFormat.format(date);
			return format;
		}catch (Exception e) {
			app.videocompression.ErrorLogger.logException(e, " Exception ");
			return dateStr;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The add-existing item gets id 1, which onOptionsItemSelected routes to pickContact.
		MenuInflater inflater = getMenuInflater();
		// Show-as-action 0 keeps the item in the overflow menu; the XML menu items are inflated
		// after it.
		MenuItem item = menu.add(0, 1, 0, R.string.menu_contact_add_existing);
		item.setShowAsAction(0);
		inflater.inflate(R.menu.addcontact_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The superclass result is ignored and every item is reported as handled by returning
		// true.
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		// =============================================
		//  MENU BLOCK
		// =============================================
		case 1:
			pickContact();
			break;
		case R.id.action_add:
		{
			// The mode is read before the checks and passed to ContactAsyncTask with task code 0.
			// Nothing happens if the name input view or its name is missing.
			int i = currentMode;
			NameInputView nameInputView = (NameInputView) findViewById(R.id.addContactNameInputView);
			if (nameInputView != null) {
				Name name = nameInputView.getName();
				if (name != null) {
					// A name whose display form is blank shows a snackbar and stops the save.
					if (AppUtils.isBlank(name.getNameForDisplay())) {
						AppUtils.showSnackbarRes(R.string.message_add_atleast_name, 
								mActivity.getWindow().getDecorView());
						return true;
					}
					new ContactAsyncTask(AddContact.this, 0).execute(i);
				}
			}
		}
		break;
		default:
			AppLogger.debug(" default: "+item.getItemId());
			break;
		}
		return true;
	}

	public final void addOrganizationRow(Organization iOrg) {
		// Each organization row is inflated with no parent and then appended, so it takes the
		// LinearLayout's default layout params.
		LinearLayout layoutOrg = (LinearLayout) findViewById(R.id.layout_org_row);
		// Inflate a new group of views
		View orgChild = inflater.inflate(R.layout.inc_add_contact_org_group, null);
		if(iOrg!=null){
			// FOR ORGANIZATION COMPANY NAME
			String currentCompName = iOrg.getCompany();
			EditText compNode = (EditText) orgChild.findViewById(R.id.et_org);
			if(!TextUtils.isEmpty(currentCompName) && compNode!=null){
				compNode.setText(currentCompName);
			}

			// FOR ORGANIZATION POSITION
			EditText positionNode = (EditText) orgChild.findViewById(R.id.et_designation);
			String currentPosition = iOrg.getPosition();
			if(!TextUtils.isEmpty(currentPosition) && positionNode!=null){
				positionNode.setText(currentPosition);
			}

		}

		// The delete button carries its row view as its tag for RemoveTypedEntryClickListener.
		ImageView deleteButton = (ImageView) orgChild.findViewById(R.id.btn_field_delete_row);
		deleteButton.setTag(orgChild);
		deleteButton.setOnClickListener(new RemoveTypedEntryClickListener(this));
		layoutOrg.addView(orgChild);

	}

	public final void addEventRow(Event intouchEvent) {
		Objects.toString(intouchEvent);
		LinearLayout eventHeaderLay = (LinearLayout) findViewById(R.id.layout_event_row);
		// Inflate a new group of views
		View eventChild = layoutInflater.inflate(R.layout.inc_add_contact_event_group, null);

		// Clicks on the date area go to AddContactClickListener2 with code 1 and the date TextView
		// the listener writes into.
		View eventDateLay = (LinearLayout) eventChild.findViewById(R.id.layout_event_date);
		TextView anniDateText = (TextView) eventDateLay.findViewById(R.id.et_date);
		eventDateLay.setOnClickListener(new AddContactClickListener2(this, anniDateText, 1));
		// Adding event label
		Spinner eventLabelSpinner = (Spinner)eventChild.findViewById(R.id.spinner_event);
		ArrayAdapter<CharSequence> eventLabelAdapter = ArrayAdapter.createFromResource(mActivity,
				R.array.array_event_type, R.layout.spinner_label_add_contact);
		eventLabelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		eventLabelSpinner.setAdapter(eventLabelAdapter);
		eventLabelSpinner.setOnItemSelectedListener(new CustomPositionSelectListener(this, eventLabelSpinner, 1));

		// The event is stored as the row tag so that collectContactFromForm can recover the
		// original type of custom-labelled events.
		if(intouchEvent!=null){
			eventChild.setTag(intouchEvent);
			// The stored "yyyy-MM-dd" date is shown as "dd MMM yyyy", for example "2002-08-21"
			// becomes "21 Aug 2002"; a date that cannot be parsed is shown as stored.
			String eventStartDate = intouchEvent.getStartDate(); // we got "2002-08-21"
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");    
				SimpleDateFormat editDateFormat = new SimpleDateFormat("dd MMM yyyy");
				Date date = null;
				try {
					date = dateFormat.parse(eventStartDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (date != null) {
					eventStartDate = editDateFormat.format(date); // edited the date to get 21 Aug 2002
				}
			} catch (Exception e) {
			}
			anniDateText.setText(eventStartDate);
			String type = intouchEvent.getType();
			// bday selects position 0 and anniv selects position 1, matching
			// collectContactFromForm's Birthday and Anniversary texts; an empty type leaves the
			// spinner's default selection.
			if(!TextUtils.isEmpty(type)){
				if(type.equalsIgnoreCase("bday")){
					eventLabelSpinner.setSelection(0); // Selecting Birthday
				}else if(type.equalsIgnoreCase("anniv")){
					eventLabelSpinner.setSelection(1); // Selecting Anniversary
				}else{
					// Custom labels are selected or appended, and collectContactFromForm then
					// keeps the tagged event's own type for them.
					selectOrAddSpinnerItem(eventLabelSpinner, intouchEvent.getLabel());
				}
			}
		}
		ImageView deleteButton = (ImageView) eventChild.findViewById(R.id.btn_field_delete_row);
		deleteButton.setTag(eventChild);
		deleteButton.setOnClickListener(new RemoveDateClickListener(this));
		eventHeaderLay.addView(eventChild);
	}

	public final void addNoteRow(Note note) {
		LinearLayout values = (LinearLayout) findViewById(R.id.layout_note_row);
		// Inflate a new group of views
		View noteChild = inflater.inflate(R.layout.inc_add_contact_note_group, null);
		if(note!=null){
			EditText et_note = (EditText) noteChild.findViewById(R.id.et_note);
			String noteText = note.getNote();
			if (et_note != null && noteText != null) {
				et_note.setText(noteText);
			}
		}
		// Note rows use RemoveFilledEntryClickListener, while organization rows use
		// RemoveTypedEntryClickListener and social rows RemoveButtonClickListener.
		ImageView deleteButton = (ImageView) noteChild.findViewById(R.id.btn_field_delete_row);
		deleteButton.setTag(noteChild);
		deleteButton.setOnClickListener(new RemoveFilledEntryClickListener(this));
		values.addView(noteChild);
	}

	public final void addSocialRow(Social social) {
		LinearLayout layoutSocial = (LinearLayout) findViewById(R.id.layout_social_row);
		// Inflate a new group of views
		View social_child = layoutInflater.inflate(R.layout.inc_add_contact_social_group, null);
		// The positions selected below assume the order of array_social_networks.
		Spinner socialTypeSpinner = (Spinner) social_child.findViewById(R.id.spinner_social);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.array_social_networks, R.layout.spinner_label_add_contact);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		socialTypeSpinner.setAdapter(adapter);
		if(social!=null){
			EditText et_name = (EditText) social_child.findViewById(R.id.et_social);
			String socialName = social.getNetworkId();
			if (et_name != null && socialName!=null) {
				et_name.setText(socialName);
			}
			String netWork = social.getNetwork();
			if(!TextUtils.isEmpty(netWork)){
				// The network code is lowercased and checked against 22 two-letter codes mapping
				// to positions 0 to 21; an unknown code leaves the default selection.
				netWork = netWork.toLowerCase();
				try {
					if(netWork.equalsIgnoreCase("fb")){
						socialTypeSpinner.setSelection(0);
					}
					if(netWork.equalsIgnoreCase("tw")){
						socialTypeSpinner.setSelection(1);
					}
					if(netWork.equalsIgnoreCase("li")){
						socialTypeSpinner.setSelection(2);
					}
					if(netWork.equalsIgnoreCase("g+")){
						socialTypeSpinner.setSelection(3);
					}
					if(netWork.equalsIgnoreCase("sk")){
						socialTypeSpinner.setSelection(4);
					}
					if(netWork.equalsIgnoreCase("bl")){
						socialTypeSpinner.setSelection(5);
					}
					if(netWork.equalsIgnoreCase("wp")){
						socialTypeSpinner.setSelection(6);
					}
					if(netWork.equalsIgnoreCase("tm")){
						socialTypeSpinner.setSelection(7);
					}
					if(netWork.equalsIgnoreCase("qu")){
						socialTypeSpinner.setSelection(8);
					}
					if(netWork.equalsIgnoreCase("ot")){
						socialTypeSpinner.setSelection(9);
					}
					if(netWork.equalsIgnoreCase("ai")){
						socialTypeSpinner.setSelection(10);
					}
					if(netWork.equalsIgnoreCase("mn")){
						socialTypeSpinner.setSelection(11);
					}
					if(netWork.equalsIgnoreCase("yh")){
						socialTypeSpinner.setSelection(12);
					}
					if(netWork.equalsIgnoreCase("qq")){
						socialTypeSpinner.setSelection(13);
					}
					if(netWork.equalsIgnoreCase("gt")){
						socialTypeSpinner.setSelection(14);
					}
					if(netWork.equalsIgnoreCase("iq")){
						socialTypeSpinner.setSelection(15);
					}
					if(netWork.equalsIgnoreCase("jb")){
						socialTypeSpinner.setSelection(16);
					}
					if(netWork.equalsIgnoreCase("nm")){
						socialTypeSpinner.setSelection(17);
					}
					if(netWork.equalsIgnoreCase("bm")){
						socialTypeSpinner.setSelection(18);
					}
					if(netWork.equalsIgnoreCase("tg")){
						socialTypeSpinner.setSelection(19);
					}
					if(netWork.equalsIgnoreCase("wc")){
						socialTypeSpinner.setSelection(20);
					}
					if(netWork.equalsIgnoreCase("gh")){
						socialTypeSpinner.setSelection(21);
					}
				} catch (Exception e) {
					app.videocompression.ErrorLogger.logException(e, "Crash. Reason: ");
				}
			}

		}
		ImageView deleteButton = (ImageView) social_child.findViewById(R.id.btn_field_delete_row);
		deleteButton.setTag(social_child);
		deleteButton.setOnClickListener(new RemoveButtonClickListener(this));
		layoutSocial.addView(social_child);
	}

	/**
	 * Select the corresponding spinner item if exists. Add the missing item to the adapter otherwise.
	 * @param spinner
	 * @param item
	 */
	public final void selectOrAddSpinnerItem(Spinner spinner, String item) {
		// An empty label changes nothing. Otherwise the adapter is scanned in order, and the first
		// item equal to the label is selected.
		if (TextUtils.isEmpty(item)) {
			return;
		}
		// Each entry is cast to String; an entry that fails the cast is logged and left out of the
		// rebuilt list.
		Adapter adapter = spinner.getAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			try {
				String currItem =  (String) adapter.getItem(i);
				if(TextUtils.equals(currItem, item)){
					spinner.setSelection(i);
					return;
				}
				items.add(currItem);
			} catch (Exception e) {
				app.videocompression.ErrorLogger.logException(e, " message: ");
			}
		}
		// The item does not exist currently. Add it to the adapter.
		items.add(item);
		// The adapter is replaced by a copy with the label appended. For example [Personal, Home,
		// Work] plus "Gym" becomes four items with "Gym" selected at position 3, and
		// collectContactFromForm's default branch later reads it back as text.
		ArrayAdapter<String> newAdapter = new ArrayAdapter<String>(this, R.layout.spinner_label_add_contact, items);
		newAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(newAdapter);
		// The appended label is always the last item, so it sits at size minus one.
		spinner.setSelection(items.size() - 1);
	}

	public final void addEmailRow(Email iEmail) {
		LinearLayout parent = (LinearLayout) findViewById(R.id.layout_email_row);
		// Showing the section here is needed because ensureEmailRow only reveals it the first
		// time, without adding a row.
		parent.setVisibility(View.VISIBLE);

		// Inflate a new group of views
		View email_child = inflater.inflate(R.layout.inc_add_contact_email_group, null);

		// Create a new view holder for quick access
		FormViewHolder holder = new FormViewHolder();

		holder.editText = (EditText) email_child.findViewById(R.id.et_email);
		holder.imageView = (ImageView) email_child.findViewById(R.id.btn_field_delete_row);
		holder.spinner = (Spinner) email_child.findViewById(R.id.spinner_email_type);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.array_email_type, R.layout.spinner_label_add_contact);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		holder.spinner.setAdapter(adapter);
		String eText = null;
		String eTextPosition = null;
		// The type spinner is made visible only for an email that has an address, so the blank row
		// added by fillEditUi keeps the layout's default visibility.
		if(iEmail!=null){
			eText = iEmail.getAddress();
			eTextPosition = iEmail.getLabel();
			if(eText!=null){
				Spinner spinner = (Spinner) email_child.findViewById(R.id.spinner_email_type);
				if(spinner!=null){
					spinner.setVisibility(View.VISIBLE); // setting visible when there is some content
				}
			}
		}
		// The focus listener receives the whole row, and the holder set as the row tag gives it
		// quick access to the text field, delete button and spinner.
		holder.editText.setOnFocusChangeListener(new SpinnerFocusListener(this, email_child));
		if(!TextUtils.isEmpty(eText))
			holder.editText.setText(eText);
		email_child.setTag(holder);
		holder.imageView.setTag(email_child);
		holder.imageView.setOnClickListener(new ContactFieldDeleteListener(this));
		holder.spinner.setTag(email_child);
		holder.spinner.setOnItemSelectedListener(new CustomPositionSelectListener(this, holder, 0));
		//Setting default selection
		if(eTextPosition!=null){
			// The reverse of collectContactFromForm's email mapping: personal, home and work go to
			// positions 0 to 2, and any other label is selected or appended.
			if(eTextPosition.equalsIgnoreCase(Email.PERSONAL)){
				holder.spinner.setSelection(0);
			}else if(eTextPosition.equalsIgnoreCase(Email.HOME)){
				holder.spinner.setSelection(1);
			}else if(eTextPosition.equalsIgnoreCase(Email.WORK)){
				holder.spinner.setSelection(2);
			}else{
				selectOrAddSpinnerItem(holder.spinner, eTextPosition);
			}
		}
		parent.addView(email_child);
	}

	public static void ensureEmailRow(AddContact addContact) {
		LinearLayout parent = (LinearLayout) addContact.findViewById(R.id.layout_email_row);

		// When the section is hidden, the first call only reveals it and adds no row.
		if(parent.getVisibility() == View.GONE){
			parent.setVisibility(View.VISIBLE);
		}else{
			// For an empty section getChildAt(-1) returns null, emailEditLay stays null and a row
			// is added; the last child must be a RelativeLayout for the cast.
			RelativeLayout emailLayoutRel = (RelativeLayout) parent.getChildAt(parent.getChildCount()-1);
			View emailEditLay = null;
			if(emailLayoutRel!=null){
				emailEditLay = emailLayoutRel.findViewById(R.id.et_email);
			}
			// A new row is added only when the last email field has text, so repeated taps cannot
			// stack blank rows.
			if (emailEditLay instanceof EditText && 0 == ((EditText)emailEditLay).getText().length()) {
				// The last email field is still blank, so no new row is added
			} else {
				addContact.addEmailRow(null);
			}
		}
	}

	/*
	 * Logs when the last number view is empty.
	 */
	public final void checkLastRowBlank(ImageView phoneNumberAddButton) {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_number_row);

		// A disabled add button only logs a hint and returns.
		if(!phoneNumberAddButton.isEnabled()){
			AppLogger.info( " Please type something and then click add.");
			return;
		}

		View lastNumberLay = (RelativeLayout) linearLayout.getChildAt(linearLayout.getChildCount() - 1);
		EditText lastNumber = null;
		if(lastNumberLay!=null){
			lastNumber = (EditText) lastNumberLay.findViewById(R.id.et_number);
		}
		// A blank last number row is only logged; no view changes here.
		if (lastNumber!=null && lastNumber.getText()!=null && 0 == lastNumber.getText().length()) {
			String logString= "EditText is blank";
			AppLogger.debug(logString);
		}
	}

	public void fillEditUi(IRawContact iRawBean) {
		System.currentTimeMillis();
		if(iRawBean==null){
			AppLogger.error("Cannot fill edit UI without valid iRawContact");
			return;
		}
		iRawBean.getName();
		if(iRawBean.getNotes()!=null && iRawBean.getNotes().size()>0){
			((Note) iRawBean.getNotes().get(0)).getNote();
		}

		ArrayList<Social> socialList = iRawBean.getSocial();
		ArrayList<Note> notes;
		ArrayList<Event> events;
		ArrayList<Social> socials;
		// getRawContactId gives a numeric id, so rawContactId holds its decimal string.
		rawContactId = Long.toString(iRawBean.getRawContactId());
		AppLogger.debug(" mRawContactId: "+rawContactId + ", iRawId: "+iRawBean.getIrawcontact_id());

		LinearLayout parentNode = (LinearLayout) findViewById(R.id.layout_empty);
		hideNotFoundLayout();

		List phoneArr = iRawBean.getPhone();
		if(phoneArr!=null){
			for (int i = 0; i < phoneArr.size(); i++) {
				Phone intouchPhone = (Phone) phoneArr.get(i);
			}
		}

		// Rows are appended in list order for emails, organizations, socials, notes and events,
		// each through its add…Row method.
		List list = iRawBean.getEmail();
		if(list!=null){
			for (int i = 0; i < list.size(); i++) {
				addEmailRow((Email) list.get(i));
			}
		}

		ArrayList<Organization> organization = iRawBean.getOrganization();
		if(organization!=null){
			for (int i = 0; i < organization.size(); i++) {
				addOrganizationRow(organization.get(i));
			}
		}

		List addresses = iRawBean.getAddress();
		if(addresses!=null){
			for (int i = 0; i < addresses.size(); i++) {
				Address address = (Address) addresses.get(i);
			}
		}

		socials = iRawBean.getSocial();
		if(socials!=null){
			for (int i = 0; i < socials.size(); i++) {
				addSocialRow(socials.get(i));
			}
		}

		notes = iRawBean.getNotes();
		if(notes!=null){
			for (int i = 0; i < notes.size(); i++) {
				addNoteRow(notes.get(i));
			}
		}

		events = iRawBean.getEvent();
		if(events!=null){
			for (int i = 0; i < events.size(); i++) {
				addEventRow(events.get(i));
			}
		}


		if(socialList!=null && socialList.size()!=0){
			for (Social social : socialList) {
				String address = social.getAddress();
				String network = social.getCustomProtocol();
				if(network!=null && network.equalsIgnoreCase("twitter")){
					TextUtils.isEmpty(address);
				}
			}
		}

		// Setting the first email bean invisible here.
		View nameFieldEmailFirstLine = findViewById(R.id.emailFillInLayout);
		// INVISIBLE hides the first-line email field but keeps its space in the layout.
		nameFieldEmailFirstLine.setVisibility(View.INVISIBLE);

		// A trailing blank email row is always added, so a contact with two emails shows three
		// rows, and ensureEmailRow adds no more until the last one has text.
		addEmailRow(new Email(null, null));

		TextView addNameDetailButton = (Button) findViewById(R.id.button_add);
		if(addNameDetailButton!=null){
			addNameDetailButton.setText(getString(R.string.menu_add_to_contacts));
		}

		((LinearLayout) findViewById(R.id.layout_email_row)).getChildAt(0);
		ImageView imageAddNumber = (ImageView) findViewById(R.id.button_add_number);
		// editForm is this same instance typed as BaseEditActivity. Listener codes are 0 for add
		// number (AddContactClickListener2), then 1 email, 2 organization, 3 social, 4 date, 5
		// custom field, 6 note and 7 address; name detail uses code 0 on
		// AddContactFieldClickListener.
		BaseEditActivity editForm;
		// This cast requires the instance to be a BaseEditActivity. Any other subclass fails
		// here with ClassCastException.
		imageAddNumber.setOnClickListener(new AddContactClickListener2(editForm = (BaseEditActivity) this, imageAddNumber, 0));

		// The blank-row check runs only when the number section exists and its row container is
		// visible.
		if((LinearLayout) findViewById(R.id.layout_number)!=null
				&& ((LinearLayout) findViewById(R.id.layout_number_row)).getVisibility()==View.VISIBLE){
			checkLastRowBlank((ImageView) findViewById(R.id.button_add_number));
		}

		// Setting up add email button
		((ImageView) findViewById(R.id.button_add_email)).setOnClickListener(new AddContactFieldClickListener(editForm, 1));

		View view_addOrg = (LinearLayout) findViewById(R.id.button_add_org);
		if (view_addOrg != null) {
			view_addOrg.setOnClickListener(new AddContactFieldClickListener(editForm, 2));
		}

		// The tag button carries Integer 1 as its tag and is handled by MultiActionClickListener
		// with action 1.
		View view_tag = (ImageView) findViewById(R.id.btn_add_tag);
		view_tag.setTag(Integer.valueOf(1));
		view_tag.setOnClickListener(new MultiActionClickListener(view_tag, 1));

		((ImageView) findViewById(R.id.button_add_social)).setOnClickListener(new AddContactFieldClickListener(editForm, 3));
		((ImageView) findViewById(R.id.button_add_note)).setOnClickListener(new AddContactFieldClickListener(editForm, 6));
		((ImageView) findViewById(R.id.btn_add_address)).setOnClickListener(new AddContactFieldClickListener(editForm, 7));
		((ImageView) findViewById(R.id.button_add_date)).setOnClickListener(new AddContactFieldClickListener(editForm, 4));
		((ImageView) findViewById(R.id.button_add_field)).setOnClickListener(new AddContactFieldClickListener(editForm, 5));

		View nameandDetBtn = (Button) findViewById(R.id.button_add_name_detail);
		if (nameandDetBtn != null) {
			nameandDetBtn.setOnClickListener(new AddContactFieldClickListener(this, 0));
		}

		// Mode 1 marks the filled edit form; onOptionsItemSelected passes it to ContactAsyncTask
		// on save.
		setMode(1);

		// Hiding button_addExisting button for now
		Button button_addExisting = (Button) findViewById(R.id.button_addExisting);
		if (button_addExisting != null) {
			button_addExisting.setVisibility(View.GONE);
		}

		// Keep the soft keyboard hidden
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		System.currentTimeMillis();
	}
}
