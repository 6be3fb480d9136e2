/*
 * Provides one screen for three jobs: creating a phonebook contact, editing an existing raw
 * contact, and handling a number taken from the call log. onCreate picks the job from the intent
 * action. Edit loads the raw contact through ContactsInfoRetriever and fills the form. Insert
 * fills an empty form. The call-log flow either shows the form at once when offline, or starts a
 * 15-second timer and waits for a lookup broadcast. That broadcast, received between onResume and
 * onPause, switches to a "connect" view or to the add form. The form is built from inflated rows
 * for names, phones and emails. getData reads those rows back into a Contact, which is written
 * with ContactManager.syncContacts, marked dirty, and optionally uploaded and followed by an
 * invite.
 */
package com.eltavik.calllogscanner;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eltavik.contact.Avatar;
import com.eltavik.contact.Contact;
import com.eltavik.contact.ContactEmail;
import com.eltavik.contact.ContactIM;
import com.eltavik.contact.ContactName;
import com.eltavik.contact.ContactOrganization;
import com.eltavik.contact.ContactPhone;
import com.eltavik.contactbackup.helperclasses.JSONIMDataStucture;
import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.offlinechannel.ChannelDataProcessor;
import com.eltavik.offlinechannel.OfflineChannelManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.BravaTix.Constants;
import net.BravaTix.R;
import net.BravaTix.contactmanagement.ContactManager;
import net.BravaTix.restapi.ServerConnectionManager;

import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the screen state in instance fields: the number being handled, the raw contact being
 * edited, the lookup result and the edit/insert flags. The click listeners, the broadcast receiver
 * and the timer task all read and write these same fields.
 */
public class CallLogContactAdd extends Activity {
	
	/* Values for constants */
	private final static int CONTACT_ADD_NEW = 0, CONTACT_UPDATE_EXISTING = 1, CONTACT_NO_OPERATION = 2;
	/**
	 * Request code given to the system contact picker; onActivityResult only handles results that
	 * carry this code.
	 */
	private static final int PICK_CONTACT = 1;
	private static final int SHOW_NAME_DETAILED = 2;
	private static final int SHOW_NAME_BASIC = 1;	
	private static final String TAG = "CallLogContactAdd";
	
	/* Managers */
	private IntouchIdAccountManager mIntouchIdAccMgr;
	/**
	 * Queues invite requests in sendInvite; a ChannelDataProcessor service later sends them.
	 */
	private OfflineChannelManager mOfflineChannelMgr;
	/**
	 * Handles connectivity checks, alert dialogs, service-running checks, the background tiling
	 * and building the add-contact JSON.
	 */
	private IntouchIdUtility mIIDUtility;
	/**
	 * Records numbers whose call-log prompt was cancelled; see initButtonCancel.
	 */
	private DNDTableManager mDNDTableManager;
	/**
	 * Reloads the stored contact for an update and sets its dirty bit after any save.
	 */
	private ContactsInfoRetriever mContactInfoRtrvr;
	
	/* Private members */
	private LayoutInflater mInflator;
    /**
     * Runs the lookup timeout scheduled in registerTimerTask. The broadcast receiver cancels it
     * when a matching result arrives, and a cancelled Timer cannot schedule again.
     */
    Timer mTimer = new Timer();
    /**
     * mCallLogNumber is the number the screen is about, read from CALL_LOG_SCANNED_JSON_NUMBER or
     * the "phone" extra. mIdToAdd and mConnectionStatus come from the lookup broadcast.
     * mRawContactId is the raw contact being edited or the one just created.
     */
    private String mCallLogNumber, mIdToAdd, mRawContactId, mConnectionStatus;
    /**
     * Created on a separate Looper thread by showProgressDialog and cleared by
     * dismissProgressDialog.
     */
    ProgressDialog mProgressDialog;
    /**
     * Set only by onEditContact; showNamePlank reads its name, so for new contacts it stays null
     * and the name rows start empty.
     */
    private Contact mContact;
    /**
     * mToBeEdited and mToBeInserted are set in onCreate from the intent action. Either one stops
     * the lookup timer from starting and stops Cancel from writing the number to the DND table.
     */
    private boolean mFoundOnIntouchId, mToBeEdited, mToBeInserted;
    private EasyTracker mEasyTracker;
    
    /* Data members */
    String mName, mEmail, mLocation, mNotes, mFirstName, mLastName, mCompany;
    /**
     * Filled from a stored IM entry whose custom protocol is "twitter". getData overwrites it from
     * the field, and it is then handed to OfflineAddNewContactService.
     */
    String mTwitter;

	/**
	 * Pairs with onStop so analytics counts the span in which this screen is visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.call_log_main);
        
        // Every manager is built before any mode branch below, because those branches and the
        // listeners they install call into these objects.
        mIntouchIdAccMgr = new IntouchIdAccountManager(CallLogContactAdd.this);
        mDNDTableManager = new DNDTableManager(this);
        mIIDUtility = new IntouchIdUtility(this);
        mContactInfoRtrvr = new ContactsInfoRetriever(this);
        mInflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        mOfflineChannelMgr = new OfflineChannelManager(this);
        mEasyTracker = EasyTracker.getInstance(this);
        
        mIIDUtility.tileBackground(R.id.call_log_add_contact_root_view);
        
        Intent intent = getIntent();
        String intentAction = intent.getAction();
        // May be null for the edit and insert actions; those paths fall back to the "phone" extra.
        mCallLogNumber = intent.getStringExtra(Constants.CALL_LOG_SCANNED_JSON_NUMBER);
        
        // Edit mode is chosen by the platform ACTION_EDIT or the app's own edit action, compared
        // without case. onEditContact may call finish() when the data URI cannot be resolved.
        if(null != intentAction &&
        		(intentAction.equalsIgnoreCase(Intent.ACTION_EDIT) ||
        		 intentAction.equalsIgnoreCase("com.eltavik.intent.edit_contact"))) {
        	mEasyTracker.send(MapBuilder
			    .createEvent("android_app", "edit_contact_screen", "User opened CallLogContact screen for editing contact", null)
			    .build());        	
        	mToBeEdited = true;
        	Uri dataUri = intent.getData();
        	onEditContact(dataUri, null);
        }

        // Insert mode builds an empty form. The not-found message is hidden with GONE, so it also
        // gives up its layout space.
        if(null != intentAction &&
    			(intentAction.equalsIgnoreCase(Intent.ACTION_INSERT) ||
       			 intentAction.equalsIgnoreCase("com.eltavik.intent.add_contact"))) {
        	mEasyTracker.send(MapBuilder
			    .createEvent("android_app", "add_new_contact_screen", "User opened CallLogContact screen adding new contact", null)
			    .build());          	
        	mToBeInserted = true;
        	onNewContact();	
        	
        	hideContactNotFoundMessage(View.GONE);
        }        
        
        // Call-log flow while offline: no lookup can run, so the add form is built at once. It
        // gets the "add to existing" picker and a Check again button that retries the lookup once
        // a connection exists.
        if(!mIIDUtility.isInternetConnected() &&
        		intent.getData() == null && !mToBeEdited && !mToBeInserted) {
        	
        	mEasyTracker.send(MapBuilder
			    .createEvent("android_app", "calllog_notpb_ofl_add_contact", "User opened CallLogContact screen adding new contact while offline", null)
			    .build());          	
                
        	mCallLogNumber = intent.getStringExtra(Constants.CALL_LOG_SCANNED_JSON_NUMBER);
        	hideProgressBar();
        	showAddContactView();
    		showAddContactButtonsBar();
        	populateUiFields();        	
    		initAddMorePhoneNumbersButton();
    		initAddMoreEmailsButton();
    		initMorePhoneNumbers();
        	initMoreEmails();
            initButtonCancel();  
            initButtonAddContact(CONTACT_ADD_NEW);        	
            initOnAddToExitingClick();
            initCheckAgainButton();  
            
        	hideContactNotFoundMessage(View.GONE);
        }
        
        // Call-log flow while online: nothing is built here. The screen waits for a
        // "com.eltavik.queryByPhone.result" broadcast from the lookup service, or from the timer
        // below if the service is slow.
        if(mIIDUtility.isInternetConnected() && !mToBeEdited && !mToBeInserted) {
        	registerTimerTask();
        }                
    }
    
    /**
     * After 15000 ms, sends the same broadcast action the receiver listens for, with found=false
     * and apiCompleted=false. The receiver then shows the add form with a Check again button. The
     * task runs on the Timer's thread, and it sends nothing if the device went offline in the
     * meantime.
     */
    private void registerTimerTask() {
    	mTimer.schedule(new TimerTask() {			
			@Override
			public void run() {
				Intent resultIntent = new Intent("com.eltavik.queryByPhone.result");
				// found=false steers the receiver to the add form, and the number lets it pass the
				// receiver's number match. apiCompleted=false makes it add the Check again button.
				resultIntent.putExtra(Constants.CALL_LOG_SCANNED_INTENT_FOUND_ON_INTOUCHID, false);
				resultIntent.putExtra(Constants.CALL_LOG_SCANNED_JSON_NUMBER, mCallLogNumber);
				resultIntent.putExtra(Constants.CALL_LOG_SCANNED_API_CALL_COMPLETED, false);
				
				if(mIIDUtility.isInternetConnected()) {
					Log.i(TAG, "TimerTask has been started. API call timed out.");
					sendBroadcast(resultIntent);
				}
			}
		}, 15000L);
    }
        
	/* NEW CONTACT */    
    private void onNewContact() {
    	Intent intent = getIntent();
    	Bundle b = intent.getExtras();
    	if(b != null) {
    		mCallLogNumber = b.getString("phone");
    	}
    	
    	// Order matters here: showAddContactView inflates the form into the container, and the
    	// populate and init calls below look up views inside it.
    	hideProgressBar();
    	showAddContactView();
		showAddContactButtonsBar();
    	populateUiFields();
		initAddMorePhoneNumbersButton();
		initAddMoreEmailsButton();
		initDetailsNamesBtn();
		initMorePhoneNumbers();
    	initMoreEmails();
        initButtonCancel();  
        initButtonAddContact(CONTACT_ADD_NEW);
        
		try {
	        // The extra defaults to false, so the "add to existing" button is hidden unless the
	        // caller asks for it. No click listener for it is installed on this path.
	        boolean showAddToExising = intent.getBooleanExtra("add_existing_button_status", false);
	        if(showAddToExising) {
	        	Log.i(TAG, "Show 'add to existig button'");
	        }
	        else {
	        	hideAddToExistingButton();
	        }
		}
		catch(Exception e) {
			Log.i(TAG, "This "+e.getMessage());
		}
    }
    
    private void hideAddToExistingButton() {
    	// Null-checked because the button only exists while the add form is inflated into the
    	// container.
    	Button addToExisting = (Button) findViewById(R.id.call_log_add_contact_add_to_existing);
    	if(addToExisting != null) {
    		addToExisting.setVisibility(View.GONE);
    	}
    }
    
	/* EDIT EXISTING CONTACT */
    private void onEditContact(Uri dataUri, ArrayList<ContactPhone> phoneNumbers) {
    	String rawContactId = null;    	
    	Intent intent = getIntent();
    	
    	Log.d(TAG, "#onEditContact Action: " + intent.getAction());
    	Log.d(TAG, "#onEditContact URI: " + dataUri);

    	ContactsInfoRetriever contactsRetriever = new ContactsInfoRetriever(this);
    	
    	if(dataUri != null) {
    		Log.i(TAG, "#onEditContact Data in edit intent. " + dataUri);    		
    		
			// Plain substring test on the URI text. A URI that matches neither this nor the
			// raw-contacts pattern leaves rawContactId null, and the null branch below then closes
			// the screen.
			if(dataUri.toString().contains("com.android.contacts/contacts")) {
				String contactId = contactsRetriever.getContactId(dataUri);					
		    	rawContactId = contactsRetriever.getManagedRawContactIdFromContactId(contactId);
			}
			
    		// The "phone" extra is read only when no call-log number was passed, so an explicit
    		// call-log number takes priority.
    		if(mCallLogNumber == null) {
            	Bundle b = intent.getExtras();
            	if(b != null) {
            		mCallLogNumber = b.getString("phone");
            	}
    		}
    		
	    	if(dataUri.toString().contains(ContactsContract.RawContacts.CONTENT_URI.toString())) {
		    	rawContactId = contactsRetriever.getRawContactId(dataUri);
	    	}

	    	String sourceId = contactsRetriever.getSourceId(rawContactId);
	    	String accountType = contactsRetriever.getAccountType(rawContactId);
	        String intentAction = intent.getAction();	    
	        
	    	// Auto-updating contacts are read-only here. Only the platform ACTION_EDIT closes the
	    	// screen; for any other action only the toast is shown and no form is built.
	    	if(accountType != null && accountType.equalsIgnoreCase("net.mycontactid.accountsync") && sourceId != null) {
	    		showToastMessage("Sorry! Cannot edit an auto updating contact");
	            Log.w(TAG, "Cannot edit an auto updating contacts");
	    		if(intentAction != null && intentAction.equalsIgnoreCase(Intent.ACTION_EDIT)) {
	            	finish();
	    		}
	    	}   			    	
	    	else {	    		
		    	if(rawContactId == null) {
		    		Log.e(TAG, "#onEditContact rawContactId retrieved from data uri " + dataUri + " is null");
		    		finish();
		    	}    	
		    	else {
		    		ArrayList<ContactIM> instantMessangers = contactsRetriever.getInstantMessangers(rawContactId);
		    		ArrayList<ContactOrganization> companies = contactsRetriever.getOrganizations(rawContactId);		    		
		    		mContact = contactsRetriever.getUser(rawContactId);	    		
		    		
		    		mFirstName = contactsRetriever.getFirstName(rawContactId);
		    		mLastName = contactsRetriever.getLastName(rawContactId);
		    		mNotes = contactsRetriever.getNote(rawContactId);
		    		mRawContactId = rawContactId;
		    		
		    		Log.i(TAG, "#onEditContact mRawContactId: " + mRawContactId);
		    		
		    		// Stored phone and email rows are added before populateUiFields. That call
		    		// then appends one more phone row built from mCallLogNumber and one email row
		    		// from mEmail, below the stored ones.
		    		hideProgressBar();
		        	showAddContactView();
		    		hideContactNotFoundMessage(View.GONE);
		    		showAddContactButtonsBar();
		    		showExtraNumbers(mContact.getPhoneContacts());
		    		showExtraEmails(mContact.getEmailContacts());
		    		showTwitterId(instantMessangers);
		    		showCompany(companies);
		    		// The invite checkbox becomes INVISIBLE. The save handler only sends an invite
		    		// when the checkbox is VISIBLE, so an edit never sends one.
		    		hideInviteCheckbox();
		        	populateUiFields();    
		        	changeAddContactLable();
		    		initAddMorePhoneNumbersButton();
		    		initAddMoreEmailsButton();
		    		initMorePhoneNumbers();
		        	initMoreEmails();
		    		initDetailsNamesBtn();
		            initButtonCancel(); 
		            // Rebinds the confirm button to update mRawContactId instead of inserting a
		            // new contact.
		            initButtonAddContact(CONTACT_UPDATE_EXISTING);
		            hideAddToExistingButton();
		    	}
	    	}
    	}
    	else {
    		Log.e(TAG, "#onEditContact Data given by edit contact is null");
    		finish();
    	}
    }
    
    /**
     * INVISIBLE rather than GONE, so the layout keeps its space. The save handler's visibility
     * test treats it as hidden either way.
     */
    private void hideInviteCheckbox() {
		findViewById(R.id.call_log_add_contact_invites_checkbox).setVisibility(View.INVISIBLE);
    }

    /**
     * Handles the picker started by "add to existing". On RESULT_OK the picked contact replaces
     * the form through onEditContact, and the confirm button then updates that contact. Other
     * results and request codes do nothing.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case PICK_CONTACT:
			if (resultCode == RESULT_OK) {
                Uri contactUri = data.getData();
                ContactsInfoRetriever contactInfoRetriever = new ContactsInfoRetriever(this);                
                mRawContactId = contactInfoRetriever.getRawContactId(contactUri);
                // Clears the current phone and email rows before onEditContact builds rows for the
                // picked contact.
                removeExtraNumbers();
                removeExtraEmails();
                ArrayList<ContactPhone> phoneNumbers = new ArrayList<ContactPhone>();
                // This list is handed to onEditContact but onEditContact does not read it; the
                // call-log number reaches the form through populateUiFields instead.
                phoneNumbers.add(new ContactPhone(mCallLogNumber, null, null));
                onEditContact(contactUri, phoneNumbers);                                                                    
            }
			break;
		}
	}
    
    /**
     * Empties the phone-row container, which is looked up by id in the current content; nothing
     * happens if it is absent.
     */
    private void removeExtraNumbers() {
        LinearLayout extraPhoneNumbers = (LinearLayout) findViewById(R.id.call_log_add_contact_numbers_linlayout);
        if (extraPhoneNumbers != null) {
        	extraPhoneNumbers.removeAllViews();
        }
    }
    
    private void removeExtraEmails() {
        LinearLayout extraEmails = (LinearLayout) findViewById(R.id.call_log_add_contact_emails_linlayout);
        if (extraEmails != null) {
        	extraEmails.removeAllViews();
        }
    }  
    
    /**
     * Uses the button without a null check, so this must run only while the add form is in the
     * container. The picker's answer comes back in onActivityResult under PICK_CONTACT.
     */
    private void initOnAddToExitingClick() {
    	Button addToExisting = (Button) findViewById(R.id.call_log_add_contact_add_to_existing);
    	addToExisting.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
		    	Log.d(TAG, "initOnAddToExitingClick onClick. AddToExisting has been clicked.");
		    	Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);				
			}
		});
    }
    
    /**
     * Of several IM entries, the last one with a "twitter" custom protocol (any case) and a
     * non-empty address wins. The field is left untouched when none matches.
     */
    private void showTwitterId(ArrayList<ContactIM> instantMessangers) {
    	if(instantMessangers == null ||
    			instantMessangers.size() == 0) {
    		return;
    	}
    	
    	for(ContactIM im: instantMessangers) {
    		String id = im.getAddress();
    		String customProtocol = im.getCustomProtocol();
    		
    		if(customProtocol != null &&
    				customProtocol.equalsIgnoreCase("twitter") && !TextUtils.isEmpty(id)) {
    			mTwitter = id;
    		}
    	}
    	
    	EditText twitterEditText = (EditText)findViewById(R.id.call_log_add_contact_twitter);
    	if(!TextUtils.isEmpty(mTwitter) && twitterEditText != null) {
    		twitterEditText.setText(mTwitter);
    	}
    }
    
    /**
     * The loop keeps only the last organization's company. With companies [A, ""], name ends as ""
     * and the field is left as it was, even though A had a value.
     */
    private void showCompany(ArrayList<ContactOrganization> companies) {
    	if(companies == null || companies.size() == 0) {
    		return;
    	}

    	String name = null;
    	for(ContactOrganization company: companies) {
    		name = company.getCompany();
    	}

    	EditText companyEditText = (EditText)findViewById(R.id.call_log_add_contact_company);
    	if(!TextUtils.isEmpty(name) && companyEditText != null) {
    		companyEditText.setText(name);
    	}    	
    }
    
    /**
     * A null list adds nothing; otherwise one email row is appended per entry, in list order.
     */
    private void showExtraEmails(List<ContactEmail> emails) {
    	if(emails == null) {
    		return;
    	}
    	
    	for(int i = 0; i < emails.size(); i++) {
    		ContactEmail email = emails.get(i);
    		showEmailPlank(email);
    	}
    }
    
    /**
     * A null list adds nothing; otherwise one phone row is appended per entry, in list order.
     */
    private void showExtraNumbers(List<ContactPhone> phoneNumbers) {
    	if(phoneNumbers == null) {
    		return;
    	}
    	
    	for(int i = 0; i < phoneNumbers.size(); i++) {
    		ContactPhone phone = phoneNumbers.get(i);
    		showPhonePlank(phone);
    	}
    }
    
    /**
     * Inflates one phone row with a number field, a remove icon, a label spinner, a device-type
     * spinner and a custom-label field, and appends it to the phone container. The row's
     * ViewHolder is stored as its tag, and the row itself is the tag of both the remove icon and
     * the label spinner, so their listeners can find their own row. A null phone gives a blank
     * row, which is what the "+" button adds.
     */
    private void showPhonePlank(ContactPhone phone) {
        LinearLayout phoneNumLayout = (LinearLayout) findViewById(R.id.call_log_add_contact_numbers_linlayout);
        
    	final View phoneNumField = mInflator.inflate(R.layout.call_log_add_contact_number_field, null);
        
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.editText = (EditText) phoneNumField.findViewById(R.id.call_log_add_contact_more_number);
        viewHolder.removeButton = (ImageView) phoneNumField.findViewById(R.id.call_log_add_contact_remove_more_numbers);
        viewHolder.label = (EditText) phoneNumField.findViewById(R.id.call_log_add_contact_custom_label);
        viewHolder.type = (Spinner) phoneNumField.findViewById(R.id.add_contact_number_type);        
        
        // The label spinner is filled from the email_type array. Its positions 0–3 are the
        // personal/home/work/custom choices that both the selection code below and
        // addExtraPhoneNumbers assume.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.email_type, R.layout.country_code_spinner_textview);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down vieww
        viewHolder.type.setAdapter(adapter);

        viewHolder.phoneType = (Spinner) phoneNumField.findViewById(R.id.add_contact_number_device_type);        

        ArrayAdapter<CharSequence> phoneTypeAdapter = ArrayAdapter.createFromResource(
                this, R.array.phone_type, R.layout.country_code_spinner_textview);
        // Specify the layout to use when the list of choices appears
        phoneTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down vieww
        viewHolder.phoneType.setAdapter(phoneTypeAdapter);
                
        String number = null, phoneType = null, label = null, type = null;
        if(phone != null) {
        	number = phone.getPhoneNumber();
        	phoneType = phone.getPhoneType();
        	label = phone.getPhoneLabel();
        	type = phone.getPhoneType();
        }

        if(!TextUtils.isEmpty(number)) {
            viewHolder.editText.setText(number);        	
        }
        
        phoneNumField.setTag(viewHolder);
        
        viewHolder.removeButton.setTag(phoneNumField);
        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(final View removeButton) {
				final LinearLayout phoneNumLayout = (LinearLayout) findViewById(R.id.call_log_add_contact_numbers_linlayout);

	            // The last remaining row is never removed, so the form always keeps at least one
	            // phone row.
	            if(phoneNumLayout.getChildCount() == 1) {
					Log.d(TAG, "#onClick::removeButton wont remove the only view that exists");	            
				}
				else {
	    			AlertDialog.Builder builder = new AlertDialog.Builder(CallLogContactAdd.this);
	    			builder.setMessage("You already have typed the number, are you sure you want to remove it?");
	    			builder.setCancelable(false);
	    			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	    			           public void onClick(DialogInterface dialog, int id) {
	    			        	   // Finds the row by identity against the tag set on the remove
	    			        	   // icon; exactly one child matches.
	    			        	   for (int i = 0; i < phoneNumLayout.getChildCount(); i++) {
                                       if (phoneNumLayout.getChildAt(i) == removeButton.getTag()) {
                                       		phoneNumLayout.removeViewAt(i);
                                       }
	    			        	   }
	    			           }
	    			       });
	    			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
	    			           public void onClick(DialogInterface dialog, int id) {
	    			                dialog.cancel();
	    			           }
	    			       });
	    			// Confirmation is asked only when the row's number field holds text; an empty
	    			// row is removed at once.
	    			View possiblyEditText = ((View)removeButton.getTag()).findViewById(R.id.call_log_add_contact_more_number);
	    			if(possiblyEditText instanceof EditText && !TextUtils.isEmpty(((EditText) possiblyEditText).getText())) {
		    			AlertDialog alert = builder.create();
		    			alert.show();	    				
	    			}
	    			else {
	    				for (int i = 0; i < phoneNumLayout.getChildCount(); i++) {
	                           if (phoneNumLayout.getChildAt(i) == removeButton.getTag()) {
	                           		phoneNumLayout.removeViewAt(i);
	                           }
	    				}
	    			}
				}
			}
		});
        
        viewHolder.type.setTag(phoneNumField);
       	viewHolder.type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {			      
		      // Get label
				View customLabel = ((View)parentView.getTag()).findViewById(R.id.call_log_add_contact_custom_label);
				if(customLabel != null) {
					// Position 3 is the custom choice, the only one that shows the free-text label
					// field. INVISIBLE keeps the field's space so rows don't jump.
					if(position == 3) {      
						customLabel.setVisibility(View.VISIBLE);
					}
					else {
						customLabel.setVisibility(View.INVISIBLE);
					}
				} 
				else {
					Log.i(TAG, "#onItemSelected customLabel is null ");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        
        
        Log.i(TAG, "#showPhonePlank" + " number: " + number + " phoneType: " + phoneType + " label: " + label + " type: " + type);
              
        
        // Maps the stored type to the device-type spinner: mobile 0, landline 1, fax 2. Any other
        // type falls back to 0.
        if(phoneType != null) {           
			int position = 0;
			if(phoneType.equalsIgnoreCase(ContactPhone.PHONE_TYPE_MOBILE)) {
			           	position = 0;
			} else if(phoneType.equalsIgnoreCase(ContactPhone.PHONE_TYPE_LANDLINE)) {
			         	position = 1;
			} else if(phoneType.equalsIgnoreCase(ContactPhone.PHONE_TYPE_FAX)) {
			         	position = 2;
			} 			
			
			viewHolder.phoneType.setSelection(position);			
        }
        
		EditText customLabel = (EditText) phoneNumField.findViewById(R.id.call_log_add_contact_custom_label);
        // A recognised label selects positions 0–2. Any other non-null label selects custom (3)
        // and shows its text, for example "Gym" selects 3 with "Gym" in the field.
        if(label != null) {
           // setSelection
        	if(label.equalsIgnoreCase(ContactPhone.BRAVATIX_PHONE_LABLE_PERSONAL)) {
           		viewHolder.type.setSelection(0);
        	} else if(label.equalsIgnoreCase(ContactPhone.ANDROID_PHONE_LABLE_HOME)) {
            	viewHolder.type.setSelection(1);
        	} else if(label.equalsIgnoreCase(ContactPhone.ANDROID_PHONE_LABLE_WORK)) {
              	viewHolder.type.setSelection(2);       
        	} else {
        		viewHolder.type.setSelection(3);
        		viewHolder.label.setVisibility(View.VISIBLE);
        		viewHolder.label.setText(label);
        	}
        } else {
            customLabel.setVisibility(View.INVISIBLE);	
            // With no label, the type number picks the spinner position: 1 selects position 1 and
            // 3 selects position 2. Any other value leaves the spinner on its first entry.
            int andType = ContactPhone.getAndroidPhoneType(phone);
            
            switch(andType) {	           	
	            case 1:	           					
	                 viewHolder.type.setSelection(1);
	                 break;
	            case 3:
	                 viewHolder.type.setSelection(2);
	                 break;
            }
        }
        
        phoneNumLayout.addView(phoneNumField);    	
    }
    
    /**
     * Works like showPhonePlank but has no device-type spinner. A null email gives a blank row,
     * and a null label leaves the label spinner on its first entry.
     */
    private void showEmailPlank(ContactEmail email) {
        LinearLayout emailLayout = (LinearLayout) findViewById(R.id.call_log_add_contact_emails_linlayout);
    	final View emailField = mInflator.inflate(R.layout.call_log_add_contact_email_field, null);
        
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.editText = (EditText) emailField.findViewById(R.id.call_log_add_contact_more_email);
        viewHolder.removeButton = (ImageView) emailField.findViewById(R.id.call_log_add_contact_remove_more_email);
        viewHolder.label = (EditText) emailField.findViewById(R.id.call_log_add_contact_custom_label);
        viewHolder.type = (Spinner) emailField.findViewById(R.id.add_contact_email_type);        
        
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.email_type, R.layout.country_code_spinner_textview);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down vieww
        viewHolder.type.setAdapter(adapter);        

        String address = null, label = null;
        if(email != null) {
        	address = email.getAddress();
        	label = email.getLabel();
        }

        if(!TextUtils.isEmpty(address)) {
            viewHolder.editText.setText(address);        	
        }
        
        emailField.setTag(viewHolder);
        
        viewHolder.removeButton.setTag(emailField);
        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(final View removeEmailButton) {
				final LinearLayout moreEmailLayout = (LinearLayout) findViewById(R.id.call_log_add_contact_emails_linlayout);
				
				// The last remaining email row is never removed, so at least one stays in the
				// form.
				if(moreEmailLayout.getChildCount() == 1) {
					Log.d(TAG, "#onClick::removeEmailButton wont remove the only view that exists");
				}
				else {
					Log.i(TAG, "#onClick::removeEmailButton this view should be removed now");
	    			AlertDialog.Builder builder = new AlertDialog.Builder(CallLogContactAdd.this);
	    			builder.setMessage("You already have typed the email, are you sure you want to remove it?");
	    			builder.setCancelable(false);
	    			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	    			           public void onClick(DialogInterface dialog, int id) {
	    			        	   for (int i = 0; i < moreEmailLayout.getChildCount(); i++) {
                                       if (moreEmailLayout.getChildAt(i) == removeEmailButton.getTag()) {
                                    	   moreEmailLayout.removeViewAt(i);
                                       }
	    			        	   }
	    			           }
	    			       });
	    			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
	    			           public void onClick(DialogInterface dialog, int id) {
	    			                dialog.cancel();
	    			           }
	    			       });
	    			View possiblyEditText = ((View)removeEmailButton.getTag()).findViewById(R.id.call_log_add_contact_more_email);
	    			// Confirmation is asked only when the row's address field holds text; an empty
	    			// row is removed at once.
	    			if(possiblyEditText instanceof EditText && !TextUtils.isEmpty(((EditText) possiblyEditText).getText())) {
		    			AlertDialog alert = builder.create();
		    			alert.show();	    				
	    			}
	    			else {
	    				for (int i = 0; i < moreEmailLayout.getChildCount(); i++) {
	                           if (moreEmailLayout.getChildAt(i) == removeEmailButton.getTag()) {
	                               moreEmailLayout.removeViewAt(i);
	                           }
	    				}
	    			}
				}
			}
		});
        
        viewHolder.type.setTag(emailField);
       	viewHolder.type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {			      
				// Get label
				View customLabel = ((View)parentView.getTag()).findViewById(R.id.call_log_add_contact_custom_label);
				if(customLabel != null) {
					if(position == 3) {      
						customLabel.setVisibility(View.VISIBLE);
					}
					else {
						customLabel.setVisibility(View.INVISIBLE);
					}
				} 
				else {
					Log.i(TAG, "#onItemSelected customLabel is null ");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        
        // Personal, home and work select positions 0–2. Any other label selects custom (3) and
        // fills the free-text field with it.
        if(label != null) {
           // setSelection
        	if(label.equalsIgnoreCase(ContactEmail.PERSONAL)) {
           		viewHolder.type.setSelection(0);
        	} else if(label.equalsIgnoreCase(ContactEmail.HOME)) {
            	viewHolder.type.setSelection(1);
        	} else if(label.equalsIgnoreCase(ContactEmail.WORK)) {
              	viewHolder.type.setSelection(2);       
        	} else {
        		viewHolder.type.setSelection(3);
        		viewHolder.label.setVisibility(View.VISIBLE);
        		viewHolder.label.setText(label);
        	}
        }
        
        emailLayout.addView(emailField);  
    }
    
    /**
     * Rebuilds the name area from scratch: clears the container and inflates the detailed layout
     * for 1 or the basic one for 2. The fields are then filled from mContact's name only, so text
     * typed but not yet saved is lost on each toggle. Any other uiType leaves namePlank null.
     */
    protected void showNamePlank(int uiType) {
    	LinearLayout nameContainerLayout = (LinearLayout) findViewById(R.id.call_log_add_contact_names_container);
    	if(nameContainerLayout != null) {
    		nameContainerLayout.removeAllViews();
    	}
    	else {
    		Log.e(TAG, "#showDetailedname nameContainerLayout is null");
    	}
    	
        View namePlank = null;
    	
    	// 1 shows the detailed name fields, 2 the basic ones
    	switch(uiType) {
    	case 1:
    		namePlank = mInflator.inflate(R.layout.call_log_add_contact_name_field_detailed, null);
    		break;
    		
    	case 2:
    		namePlank = mInflator.inflate(R.layout.call_log_add_contact_name_field_basic, null);
    		break;
		default:
			break;    		
    	}

        NameViewHolder viewHolder = new NameViewHolder();
        viewHolder.prefix = (EditText) namePlank.findViewById(R.id.call_log_add_contact_prefix);
        viewHolder.firstName = (EditText) namePlank.findViewById(R.id.call_log_add_contact_firstname);
        viewHolder.middleName = (EditText) namePlank.findViewById(R.id.call_log_add_contact_middle_name);
        viewHolder.lastName = (EditText) namePlank.findViewById(R.id.call_log_add_contact_lastname);
        viewHolder.suffix = (EditText) namePlank.findViewById(R.id.call_log_add_contact_suffix);

        String prefix = null, firstName = null, middleName = null, lastName = null, suffix = null;
    	ContactName name = null;

    	if(mContact != null) {
    		name = mContact.getName();
    	}
    	
        if(name != null) {
        	prefix = name.getPrefix();
        	firstName = name.getGivenName();
        	middleName = name.getMiddleName();
        	lastName = name.getFamilyName();
        	suffix = name.getSuffix();
        }
        
        Log.i(TAG, "#showNamePlank" + 
        		" prefix: " +  prefix +
        		" firstName: " +  firstName +
        		" middleName: " + middleName +
        		" lastName: " + lastName +
        		" suffix: " + suffix);
        
        // Each field is checked for null because the basic layout may not contain every name
        // field.
        if(prefix != null && viewHolder.prefix != null) {
        	viewHolder.prefix.setText(prefix);
        }
        
        if(firstName != null && viewHolder.firstName != null ) {
        	viewHolder.firstName.setText(firstName);
        }

        if(middleName != null && viewHolder.middleName != null) {
        	viewHolder.middleName.setText(middleName);
        }
        
        if(lastName != null && viewHolder.lastName != null) {
        	viewHolder.lastName.setText(lastName);
        }
        
        if(suffix != null && viewHolder.suffix != null) {
        	viewHolder.suffix.setText(suffix);
        }
        
        namePlank.setTag(viewHolder);
        nameContainerLayout.addView(namePlank);
    }
    
    /**
     * The same confirm button is relabelled "Save" for edit mode.
     */
    private void changeAddContactLable() {
		Button connectBtn = (Button)findViewById(R.id.cadd_btn_confirm);
		if(connectBtn != null) {
			connectBtn.setText("Save");
		}    	
    }
    
    /**
     * Appends, without clearing, a basic name area, one phone row for mCallLogNumber and one email
     * row for mEmail. Callers run it after showAddContactView so the containers exist.
     */
    private void populateUiFields() {
		showNamePlank(2);
		showPhonePlank(new ContactPhone(null, null, mCallLogNumber, null));		
		showEmailPlank(new ContactEmail(mEmail, 1, null));
    }
    
    private void initAddMorePhoneNumbersButton() {
    }
    
    /**
     * Only the first email row controls whether the "+" icon is enabled: enabled with z_add_icon
     * when it has text, disabled with plus_disabled when empty. The watcher keeps the icon in step
     * as the user types; rows added later do not affect it.
     */
    protected void initAddMoreEmailsButton() {
        LinearLayout emailLayout = (LinearLayout) findViewById(R.id.call_log_add_contact_emails_linlayout);
        View emailPlank = emailLayout.getChildAt(0);
        if(emailPlank != null) {
        	EditText emailEditText = (EditText) emailPlank.findViewById(R.id.call_log_add_contact_more_email);
        	final ImageView addMoreButton = (ImageView) findViewById(R.id.call_log_add_contact_more_emails);
        	if(!TextUtils.isEmpty(emailEditText.getText())) {
        		addMoreButton.setEnabled(true);
        		addMoreButton.setImageDrawable(getResources().getDrawable(R.drawable.z_add_icon));
        	}
        	else {
        		addMoreButton.setEnabled(false);
        		addMoreButton.setImageDrawable(getResources().getDrawable(R.drawable.plus_disabled));
        	}
        	
			if(emailEditText != null) {
				emailEditText.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if(s.length() == 0) {
							addMoreButton.setEnabled(false);
							addMoreButton.setImageDrawable(getResources().getDrawable(R.drawable.plus_disabled));
						}
						else {
							addMoreButton.setEnabled(true);
							addMoreButton.setImageDrawable(getResources().getDrawable(R.drawable.z_add_icon));
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
			}        	
        }
    }
    

    
    /**
     * Null-checked because the message layout may not be in the current content.
     */
    protected void showContactNotFoundMessage() {
        LinearLayout contactNotFoundLinLayout = (LinearLayout) findViewById(R.id.call_log_contact_add_contact_not_found);
        Log.i(TAG, "Showing the not found message");
        if(contactNotFoundLinLayout != null) {
        	contactNotFoundLinLayout.setVisibility(View.VISIBLE);        	
        }
    }
    
    /**
     * The argument is the visibility to set. Callers pass GONE to drop the message and its space,
     * or INVISIBLE to keep the space while a retry runs.
     */
    protected void hideContactNotFoundMessage(int removeSpace) {
        LinearLayout contactNotFoundLinLayout = (LinearLayout) findViewById(R.id.call_log_contact_add_contact_not_found);
        if(contactNotFoundLinLayout != null) {
        	contactNotFoundLinLayout.setVisibility(removeSpace);        	
        }
        else {
        	Log.e(TAG, "#hideContactNotFoundMessage contactNotFoundLinLayout is null. Not hiding it.");
        }
    }

    
    /**
     * When clicked offline, only a toast is shown. When online, the button reads "Checking...",
     * the progress bar is shown and the lookup service is restarted. Its answer comes back through
     * the same broadcast receiver, and no new timeout is scheduled.
     */
    protected void initCheckAgainButton() {
    	Button checkAgainBtn = (Button) findViewById(R.id.call_log_add_contact_check_again);
    	checkAgainBtn.setVisibility(View.VISIBLE);
    	checkAgainBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View checkAgainBtn) {
				Log.i(TAG, "Check again button has been clicked.");
				if(!mIIDUtility.isInternetConnected()) {
					showToastMessage("Please enable internet connection and then try.");
				}
				else {
			    	if(checkAgainBtn instanceof Button) {
			    		((Button) checkAgainBtn).setText("");
				    	((Button) checkAgainBtn).setText("Checking...");
			    	}
			    	
					showProgressBar();
					hideContactNotFoundMessage(View.INVISIBLE);
					startCallLogScannerService();
				}
			}
		});    	
    }
     
    /**
     * Starts CallScannerService for mCallLogNumber with the stored auth token; the last extra is
     * fixed to false for this retry.
     */
    protected void startCallLogScannerService() {
    	final Intent logScannerService = new Intent(this, CallScannerService.class);
    	final IntouchIdAccountManager accMgr =new IntouchIdAccountManager(this);
    	logScannerService.putExtra("AUTH_TOKEN", accMgr.getAuthToken());
    	logScannerService.putExtra("PHONE_NUMBER", mCallLogNumber);
    	logScannerService.putExtra("ON_CALL_API_CALL_COMPLETION_RESULT", false);
        startService(logScannerService);
    }
        
    /**
     * Appends a blank email row when the "+" icon is enabled, unless the last row's field is
     * already empty. With rows ["a@x", ""], a click adds nothing, so at most one trailing blank
     * row exists.
     */
    protected void initMoreEmails() {
    	final ImageView moreEmails = (ImageView) findViewById(R.id.call_log_add_contact_more_emails);
    	moreEmails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LinearLayout moreEmailLayout = (LinearLayout) findViewById(R.id.call_log_add_contact_emails_linlayout);
				
				if(!moreEmails.isEnabled()) {
					Log.e(TAG, "#initMoreEmails Please type something and then click add.");
				}
				else {
					LinearLayout view = (LinearLayout) moreEmailLayout.getChildAt(moreEmailLayout.getChildCount()-1);
					View emailET = null;
					if(view != null) {
						emailET = view.findViewById(R.id.call_log_add_contact_more_email);
					}
					if(emailET != null && emailET instanceof EditText && ((EditText) emailET).getText().length()==0) {
						Log.i(TAG, "EditText is blank");
					} else {
						showEmailPlank(null);						
					}
				}
			}
		});    	
    }
    
	/**
	 * The icon's tag holds the layout to show on the next click. The tag starts at 1 while the
	 * basic layout (2) is on screen. The first click sets the tag to 2, shows the minus icon and
	 * inflates the detailed layout (1). The next click reverses all three.
	 */
	private void initDetailsNamesBtn() {
    	final ImageView detailsNames = (ImageView) findViewById(R.id.call_log_add_contact_toggle_names_ui);
    	detailsNames.setTag(1);
    	detailsNames.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is always set to the Integer 1 or 2 above, so parsing its text cannot
				// fail here.
				int uiType = Integer.parseInt(v.getTag().toString());
				switch(uiType) {
				case 1:
					detailsNames.setTag(2);
					changeNamePlank(2);
					break;
				case 2:
					detailsNames.setTag(1);
					changeNamePlank(1);					
					break;
				}
				showNamePlank(uiType);
			}
		});
    }
		
	/**
	 * Clears the name container and sets the toggle icon: plus for 1, minus for 2. showNamePlank
	 * then clears and refills the container again.
	 */
	protected void changeNamePlank(int nameType) {	
		ImageView toggleNameUIView = null;	
	  	LinearLayout nameContainerLayout = (LinearLayout) findViewById(R.id.call_log_add_contact_names_container);
		toggleNameUIView = (ImageView)findViewById(R.id.call_log_add_contact_toggle_names_ui);
		if(nameContainerLayout != null) {
			nameContainerLayout.removeAllViews();
		}
		else {
			Log.e(TAG, "#showDetailedname nameContainerLayout is null");
		}
		switch(nameType) {
		case 1:
			toggleNameUIView.setImageDrawable(getResources().getDrawable(R.drawable.z_add_icon));
			break;
		case 2:
			toggleNameUIView.setImageDrawable(getResources().getDrawable(R.drawable.minus));
			break;
		}
	}
	
    /**
     * Adds a blank phone row unless the last row's number is empty. The icon's enabled state comes
     * only from the layout, because initAddMorePhoneNumbersButton sets nothing.
     */
    protected void initMorePhoneNumbers() {
    	final ImageView moreNumbers = (ImageView) findViewById(R.id.call_log_add_contact_more_numbers);
    	moreNumbers.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LinearLayout phoneNumLayout = (LinearLayout) findViewById(R.id.call_log_add_contact_numbers_linlayout);
				if(!moreNumbers.isEnabled()) {
					Log.e(TAG, "#initMorePhoneNumbers Please type something and then click add.");
				}
				else {
					LinearLayout view = (LinearLayout) phoneNumLayout.getChildAt(phoneNumLayout.getChildCount()-1);
					EditText numberET = null;
					if(view != null) {
						numberET = (EditText) view.findViewById(R.id.call_log_add_contact_more_number);
					}
					if(numberET != null && numberET instanceof EditText && numberET.getText() != null && numberET.getText().length()==0) {
						Log.i(TAG, "EditText is blank");
					}
					else {
						showPhonePlank(null);						
					}
				}
			}
		});
    }
        
    /**
     * Fills the connect view from the broadcast data. A null mName, number or id is shown as the
     * text "null" because of string concatenation.
     */
    protected void initUserInterface() {
        TextView userNameView = (TextView) findViewById(R.id.call_log_user_name);
        if (userNameView != null) {
        	userNameView.setText("");
            userNameView.setText(mName + " is using IntouchId");
        }

        TextView phoneNumberView = (TextView) findViewById(R.id.call_log_phone_number);
        if (phoneNumberView != null) {
        	phoneNumberView.setText("");
        	phoneNumberView.setText("Phone Number: " + mCallLogNumber);
        }

        TextView userIidView = (TextView) findViewById(R.id.call_log_user_iid);
        if (userIidView != null) {
        	userIidView.setText("");
        	userIidView.setText("IntouchId: " + mIdToAdd);
        }
    }
    
    /**
     * Binds the confirm button for adding or updating. Both paths require a non-empty first name;
     * without one they show an alert and save nothing. After a save, the dirty bit is set on
     * mRawContactId, the offline upload starts if connected, an invite goes out if the checkbox is
     * checked and visible, and the screen closes.
     */
    protected void initButtonAddContact(final int purpose) {
		Button connectBtn = (Button)findViewById(R.id.cadd_btn_confirm);
		if(connectBtn != null) {
			connectBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {			    
				    EditText firstNameEditText = (EditText)
				    		findViewById(R.id.call_log_add_contact_firstname);
				    // Looks the first-name field up across the whole content, so a name plank with
				    // that field must be on screen.
				    if(TextUtils.isEmpty(firstNameEditText.getText())) {
						DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						};					    
						mIIDUtility.showAlert("Please enter first name", okHandler);
				    }
				    else {
						if(purpose == CONTACT_ADD_NEW) {
							Log.i(TAG, "#addButtonOnClick adding a new contact.");
							mEasyTracker.send(MapBuilder
								    .createEvent("android_app", "add_contact_button_clicked", "Add contact button has been clicked.", null)
								    .build());								
							
							Contact usr = getData(null);		
							usr.setRawContactId(null); // This means 'creating a new contact'							
							// A null raw contact id together with base version -1 marks the
							// Contact as new for syncContacts.
							usr.setBaseVersion(-1);
							
							// Takes the next value from the account's counter and advances it,
							// skipping values a raw contact already uses. Example: if 5, 6 and 7
							// are taken, the loop tries 6, 7 and 8, keeps 8 and leaves maxCheckCnt
							// at 97. If the counter reaches 0, the screen closes without saving.
							int uid = mIntouchIdAccMgr.getCurrentAndIncUniqueId();
							long rid = ContactManager.lookupRawContactForUID(CallLogContactAdd.this, uid);
							int maxCheckCnt = 100;
							/* Look for a unique id that no raw contact uses yet */
							while(rid != 0 && maxCheckCnt > 0) {
								uid = mIntouchIdAccMgr.getCurrentAndIncUniqueId();
								rid = ContactManager.lookupRawContactForUID(CallLogContactAdd.this, uid);
								maxCheckCnt--;
							}
							if(maxCheckCnt == 0) {
								/* We have exhausted all the unique ids allocated to the app. */
								Log.e(TAG, "#addButtonOnClick app exhausted of unique ids. Serious trouble.");
								finish();
								return;
							}
							else {
								usr.setUniqueId(uid);
							}
							
							addContactToDevice(usr);
							// Looks the new raw contact up again by its unique id, so the dirty
							// bit and upload below target it. String.valueOf turns the long into
							// text.
							mRawContactId = String.valueOf(ContactManager.lookupRawContactForUID(CallLogContactAdd.this, uid));
							Log.i(TAG, "addButtonOnClick before adding a contact." + mRawContactId);		
						}
						if(purpose == CONTACT_UPDATE_EXISTING) {
							if(mRawContactId == null) {
								Log.e(TAG, "#saveButtonOnClick rawContactId for the contact to be updated is null.");
								finish();
								return;
							}
							Log.d(TAG, "#saveButtonOnClick updating existing contact.");
							mEasyTracker.send(MapBuilder
								    .createEvent("android_app", "update_contact_button_clicked", "Update existing contact button has been clicked.", null)
								    .build());							
								
							// Loads the stored contact first, so fields the form does not show
							// survive the overlay made by getData.
							Contact usr = mContactInfoRtrvr.getUser(mRawContactId);
							usr = getData(usr);
							usr.setRawContactId(mRawContactId); // Attempting to update an existing user so set the raw contact id.
							Long unique = usr.getUniqueId();
							Log.i(TAG, "No idea what this is  " + unique);
							int baseVersion = usr.getBaseVersion();
							Log.i(TAG, "No idea what this is  " + baseVersion);

							Log.i(TAG, "#saveButtonOnClick before adding a contact." + mRawContactId);
							updateContactOnDevice(usr, mRawContactId);
						}	   						    
	
						// Runs for both purposes, so the saved raw contact is marked for the next
						// sync even when the device is offline.
						mContactInfoRtrvr.setDirtyBit(mRawContactId);
						if(mIIDUtility.isInternetConnected()) {
							/* Upload the contact data through the offline service */
						    startAddNewContactOfflineService();
						}

						CheckBox invitesChkbox = (CheckBox) findViewById(R.id.call_log_add_contact_invites_checkbox);
			   			// Both conditions are required: a checkbox hidden by hideInviteCheckbox
			   			// never triggers an invite, even if it is checked.
			   			if(invitesChkbox.isChecked() && invitesChkbox.getVisibility() == View.VISIBLE) {
			   				sendInvite();
			   			} 
						finish();
				    }
				}
			});
		}		
    }

    /**
     * Writes a single contact back through ContactManager.syncContacts under the app account's
     * name, with the raw contact id set so the existing row is updated.
     */
    protected void updateContactOnDevice(Contact usr, String rawContactId) {
		IntouchIdAccountManager mIIDAccMgr = new IntouchIdAccountManager(this);
		List<Contact> users = new ArrayList<Contact>();
		usr.setRawContactId(rawContactId);
    	users.add(usr);
        ContactManager.syncContacts(getApplicationContext(),
        		mIIDAccMgr.getAccountName(), users, false, true, false);
    }
        
	/**
	 * Copies the form into a Contact: a new one when usr is null, otherwise the given one. Name
	 * fields missing from the basic layout leave prefix, middle name and suffix null, while
	 * mFirstName and mLastName keep their previous values. The name container is expected to exist
	 * whenever usr is null. Phone and email lists are replaced with what the rows hold, so stored
	 * entries removed from the form are dropped.
	 */
	protected Contact getData(Contact usr) {
    	LinearLayout nameContainerLayout = (LinearLayout) findViewById(R.id.call_log_add_contact_names_container);
        if(nameContainerLayout != null) {
			String prefix = null, middleName = null, suffix = null;
			EditText prefixEditText = (EditText) nameContainerLayout.
					findViewById(R.id.call_log_add_contact_prefix);
			if(prefixEditText != null) {
				prefix = prefixEditText.getText().toString();
			}
			
			EditText firstNameEditText = (EditText) nameContainerLayout.
					findViewById(R.id.call_log_add_contact_firstname);
			if(firstNameEditText != null) {
				mFirstName = firstNameEditText.getText().toString();
			}
			
			EditText middleNameEditText = (EditText) nameContainerLayout.
					findViewById(R.id.call_log_add_contact_middle_name);
			if(middleNameEditText != null) {
				middleName = middleNameEditText.getText().toString();
			}
			
			EditText lastNameEditText = (EditText) nameContainerLayout.
					findViewById(R.id.call_log_add_contact_lastname);
			if(lastNameEditText != null) {
				mLastName = lastNameEditText.getText().toString();
			}
			
			EditText suffixEditText = (EditText) nameContainerLayout.
					findViewById(R.id.call_log_add_contact_suffix);
			if(suffixEditText != null) {
				suffix = suffixEditText.getText().toString();
			}
			
			ContactName name = new ContactName(null, mFirstName, mLastName, prefix, middleName, suffix, null, null, null);
	        if (usr == null) {
	            usr = new Contact(null,null,mFirstName,mLastName,null,false);
	            usr.setName(name);
	        }   else{
	            usr.setFirstName(mFirstName);
	            usr.setLastName(mLastName);
	            usr.setName(name);
	        }            
        }
        
        ArrayList<ContactPhone> phoneNums = new ArrayList<ContactPhone>();
        // Each phone list starts empty and is filled only from visible rows.
        usr.setPhoneContact(phoneNums);
        
        addExtraPhoneNumbers(usr);
        
        ArrayList<ContactEmail> emails = new ArrayList<ContactEmail>();
        usr.setEmailContact(emails);
        
        addExtraEmails(usr);
        
        mCompany = ((EditText)findViewById(R.id.call_log_add_contact_company)).getText().toString();
    	// A new organization list is set only when the company field has text. When it is empty,
    	// an updated contact keeps the organizations it was loaded with.
    	if(!TextUtils.isEmpty(mCompany)) {
	    	ContactOrganization company = new ContactOrganization(mCompany, null, null, null);	    	
	    	company.setAvatarType("manual");
	    	usr.setOrganization(new ArrayList<ContactOrganization>());
	    	usr.addOrg(company);
    	}
        
        // The avatar list is always replaced by a single "manual" entry.
        ArrayList<Avatar> userAvatars = new ArrayList<Avatar>();
        userAvatars.add(new Avatar("manual","Manual", null));
        usr.setAvatar(userAvatars);
        
        Log.i(TAG, "#getData mCompany: " + mCompany);
        
        mTwitter = ((EditText)findViewById(R.id.call_log_add_contact_twitter)).getText().toString();
        JSONIMDataStucture imJson = new JSONIMDataStucture();
        // Built from the field text, which may be empty, and attached as a personal IM.
        imJson.addIm(mTwitter,-1,"twitter",0,"Twitter");
        Contact.setIM(imJson.getIms(),usr,"personal");
        
        return usr;
    }

	/**
	 * Turns each email row that has text into a ContactEmail with source "manual". The label comes
	 * from the spinner position: 0 personal, 1 home, 2 work, 3 or anything else the custom text.
	 * The numeric type is reset to 0 before construction, so only the label carries the user's
	 * choice.
	 */
	private void addExtraEmails(Contact usr) {
		LinearLayout emailLayout = (LinearLayout) findViewById(R.id.call_log_add_contact_emails_linlayout);
		for(int i = 0; i < emailLayout.getChildCount(); i++) {
			String label = null;
			View emailPlank = emailLayout.getChildAt(i);
			EditText emailEditText = (EditText)emailPlank.findViewById(R.id.call_log_add_contact_more_email);
			if(!TextUtils.isEmpty(emailEditText.getText())) {
				String email = emailEditText.getText().toString();
				Spinner typeSpinner = (Spinner)emailPlank.findViewById(R.id.add_contact_email_type);
				int type = typeSpinner.getSelectedItemPosition();
	
				EditText customLabelET = (EditText) emailPlank.findViewById(R.id.call_log_add_contact_custom_label);					   
	    			
				Log.v(TAG, "#addExtraEmails email: " + email + " label: " + label);				
				
			    	switch(type) {
			    		case 0:
			    			label = ContactEmail.PERSONAL;
			    			break;
			    		case 1:
			    			label = ContactEmail.HOME;
			    			break;
			    		case 2:
			    			label = ContactEmail.WORK;
			    			break;
			    			
			    		case 3:
			    			if(customLabelET.getText() != null) {
			    				label = customLabelET.getText().toString();
			    			}
			    			break;
			    		default:
			    			if(customLabelET.getText() != null) {
			    				label = customLabelET.getText().toString();
			    			}
			    			break;
			    	}
			    	
					// Overwrites the spinner position so every stored email gets type 0; the
					// choice survives only in the label.
					type = 0;
					if(!TextUtils.isEmpty(email)) {
						ContactEmail emailObj = new ContactEmail(email, type, label, "manual");
						usr.addEmailContact(emailObj);
					}
					Log.v(TAG, "#addExtraEmails email: " + email + " label: " + label);
				}			
			}    		
		}

	/**
	 * Turns each phone row with a number into a ContactPhone. The custom-label text is read first
	 * and then overwritten for positions 0–2, so it is kept only for position 3. For example,
	 * number "12345" with position 3 and text "Gym" gives label "Gym". The device type defaults to
	 * mobile and becomes landline or fax for positions 1 and 2.
	 */
	private void addExtraPhoneNumbers(Contact usr) {
		LinearLayout phoneNumLayout = (LinearLayout) findViewById(R.id.call_log_add_contact_numbers_linlayout);
		for(int i = 0; i < phoneNumLayout.getChildCount(); i++) {
			View phonePlank = phoneNumLayout.getChildAt(i);
			EditText numberEditText = (EditText)phonePlank.findViewById(R.id.call_log_add_contact_more_number);
			
			// Rows without a number field are skipped instead of failing.
			if(numberEditText == null) {
				Log.i(TAG, "#addExtraPhoneNumbers numberEditText is null!");
				continue;
			}
			
			if(!TextUtils.isEmpty(numberEditText.getText())) {
				String number = numberEditText.getText().toString();
				if(!TextUtils.isEmpty(number)) {
					String label = null;
			    	String phoneType = null;
			    						    	
			    	EditText customLabelET = (EditText) phonePlank.findViewById(R.id.call_log_add_contact_custom_label);					   
		    		if(customLabelET.getText() != null) {
		    			label = customLabelET.getText().toString();
		    		}
					
			    	Spinner deviceTypeSpinner = (Spinner) phonePlank.findViewById(R.id.add_contact_number_type);										    	
			    	switch(deviceTypeSpinner.getSelectedItemPosition()) {
			    	   case 0:
		    			   label = ContactPhone.BRAVATIX_PHONE_LABLE_PERSONAL;
		    			   break;
		    		   case 1:
		    			   label = ContactPhone.ANDROID_PHONE_LABLE_HOME;
		    			   break;
		    		   case 2:
		    			   label = ContactPhone.ANDROID_PHONE_LABLE_WORK;
		    			   break;
			    	}
			    		    	
			    	Spinner typeSpinner = (Spinner) phonePlank.findViewById(R.id.add_contact_number_device_type);
			    	phoneType = ContactPhone.PHONE_TYPE_MOBILE;

					switch(typeSpinner.getSelectedItemPosition()) {
			    		case 0:
			    			phoneType = ContactPhone.PHONE_TYPE_MOBILE;
			    			break;			    			
			    		case 1:
			    			phoneType = ContactPhone.PHONE_TYPE_LANDLINE;
			    			break;
			    		case 2:
			    			phoneType = ContactPhone.PHONE_TYPE_FAX;
			    			break;
			    	}			    		    	
			    	
					Log.v(TAG, "#addMorePhones phoneType: " + phoneType + " label: " + label);					
					ContactPhone usrPhoneContact = new ContactPhone(null, null, number, label, phoneType);
					usr.addPhoneContact(usrPhoneContact);
				}
			}
		}
	}
    
    /**
     * Inserts the contact through syncContacts under the app account, then stores the device's
     * current total contact count in the account manager.
     */
    protected void addContactToDevice(Contact usr) {
	   	ContactsInfoRetriever mContactsRetriever = new ContactsInfoRetriever(this);
		List<Contact> users = new ArrayList<Contact>();
		
		// First save the new contact on the contacts database.
    	users.add(usr);
        ContactManager.syncContacts(getApplicationContext(),
        		mIntouchIdAccMgr.getAccountName(), users, false, true, false);
        
		// Saving is done, set total contacts on this device
		mIntouchIdAccMgr.setTotalContactsCount(mContactsRetriever.getAllContactsCount());		
    }
    
    /**
     * Queues an add-contact request on offline channel 3. It uses mEmail when set, otherwise the
     * number with a leading "+" added if missing, for example "15550100" becomes "+15550100". A
     * null number passes through as null. ChannelDataProcessor is started only when online and not
     * already running.
     */
    protected void sendInvite() {	    				
    	String idToAdd = null;
		// Send the invite to the email ID, else send the invitation to the mobile number
		if(!TextUtils.isEmpty(mEmail)) {
			idToAdd = mEmail;
		}
		else {
			if(mCallLogNumber != null && !mCallLogNumber.startsWith("+")) {
				idToAdd = "+" + mCallLogNumber;
			}
			else {
				idToAdd = mCallLogNumber;
			}
		}
		
		Log.d(TAG, "#sendInvite idToAdd: " + idToAdd);
		mOfflineChannelMgr.addToOfflineChannel(
    			3,
    			mIIDUtility.getAddContactJson(idToAdd, false));
		
		if(mIIDUtility.isInternetConnected() &&
				!mIIDUtility.isServiceAlreadyRunning("com.eltavik.offlinechannel.ChannelDataProcessor")) {
            Intent i = new Intent(CallLogContactAdd.this, ChannelDataProcessor.class);         
            startService(i);		
		}		
    }  
    
    /**
     * Starts the upload service with the Twitter id and location from this save. If the service is
     * already running, no intent is sent, so these extras are not delivered.
     */
    protected void startAddNewContactOfflineService() {	    
		if(!mIIDUtility.isServiceAlreadyRunning("com.eltavik.calllogscanner.OfflineAddNewContactService")) {
			Intent intent = new Intent(this, OfflineAddNewContactService.class);
			intent.putExtra("com.eltavik.addNewContact.twitter", mTwitter);
			intent.putExtra("com.eltavik.addNewContact.location", mLocation);			
			startService(intent);
		}
    }
        
    /**
     * Shows the add/save button bar if it is in the current content.
     */
    private void showAddContactButtonsBar() {
        LinearLayout addContactButtonBar = (LinearLayout) findViewById(R.id.call_log_add_contact_layout);
        if (addContactButtonBar != null) {
        	addContactButtonBar.setVisibility(View.VISIBLE);
        }   	
    }
    
    private void hideAddContactButtonsBar() {
        LinearLayout addContactButtonBar = (LinearLayout) findViewById(R.id.call_log_add_contact_layout);
        if (addContactButtonBar != null) {
        	addContactButtonBar.setVisibility(View.GONE);
        }   	
    }    
    
    /**
     * Replaces whatever is in the container with a fresh inflation of the add form. Every earlier
     * row is discarded, so this must run before any rows are added.
     */
    private void showAddContactView() {
    	LayoutInflater inflator = getLayoutInflater();
        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.call_log_container_layout);
        ScrollView connectAddContactView = (ScrollView) inflator.
        		inflate(R.layout.add_new_contact, null);
        if (containerLayout.getChildCount() > 0) {
        	containerLayout.removeAllViews();
        }
        if (containerLayout != null && containerLayout.getChildCount() == 0) {
        	containerLayout.addView(connectAddContactView);
        	connectAddContactView.setVisibility(View.VISIBLE);
        }   	
    }
    
    private void hideProgressBar() {
        LinearLayout progressBarLayout = (LinearLayout) findViewById(R.id.call_log_progressbar_layout);
        if (progressBarLayout != null) {
        	progressBarLayout.setVisibility(View.GONE);
        }    	
    }
    
    private void showProgressBar() {
        LinearLayout progressBarLayout = (LinearLayout) findViewById(R.id.call_log_progressbar_layout);
        if (progressBarLayout != null) {
        	progressBarLayout.setVisibility(View.VISIBLE);
        }    	
    }
    
    /**
     * Replaces the container's content with the connect view, the same way showAddContactView does
     * for the add form.
     */
    private void showConnectWithContactView() {
    	LayoutInflater inflator = getLayoutInflater();
        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.call_log_container_layout);
        ScrollView connectContactView = (ScrollView) inflator.inflate(R.layout.call_log_connect_contact, null);
        if (containerLayout.getChildCount() > 0) {
        	containerLayout.removeAllViews();
        }
        if (containerLayout != null && containerLayout.getChildCount() == 0) {
        	containerLayout.addView(connectContactView);
        	connectContactView.setVisibility(View.VISIBLE);
        }    	
    }
    
    /**
     * Rebinds the same confirm button for connect mode. Offline clicks do nothing. Online, the
     * blocking server call, the dialog dismissal, the manual sync and finish() all run on a worker
     * thread, in that order.
     */
    private void initButtonConnect() {
		Button connectBtn = (Button)findViewById(R.id.cadd_btn_confirm);
		if(connectBtn != null) {
			connectBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mEasyTracker.send(MapBuilder
						    .createEvent("android_app", "call_log_connect_button", "Call Log contact connected with the user", null)
						    .build());
					
					if(mIIDUtility.isInternetConnected()) {
						showProgressDialog();
						// The server request blocks, so it runs off the UI thread.
						new Thread(new Runnable() {
							public void run() {
						addConnection();
						dismissProgressDialog();
						
						/* After 'connect' we do a manual sync. */
						callManualContactsUpdate();
						finish();
							}
						}).start();
					}
				}
			});
		}    	
    }
        
    /**
     * Sends one add-contact request for mIdToAdd; it does nothing without an auth token. The JSON
     * carries the id under both "mycontactid" and "iid", with "confirm" set to "Y" on an emulator
     * and "N" otherwise. Every exception is logged and ends the call, with a toast for
     * authentication and I/O failures. The server's "status" entry decides between the success and
     * error toast; if the entry is absent, the call counts as a success.
     */
    private void addConnection() {
    	final String authtoken = mIntouchIdAccMgr.getAuthToken();
        if(authtoken != null) {
			final ServerConnectionManager servConnMgr = new ServerConnectionManager(mIIDUtility.getApplicationVersionName(), this);
			final Map<String, String> data = new HashMap<String, String>();

			final JSONArray inputJsonArr = new JSONArray();
			final JSONObject inputJson = new JSONObject();
			try {
				inputJson.put("mycontactid", mIdToAdd);
				inputJson.put("iid", mIdToAdd);

				if(Constants.IS_EMULATOR) {
					inputJson.put("confirm", "Y");
				} else {
					inputJson.put("confirm", "N");
				}
				inputJsonArr.put(inputJson);
			} catch(JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "#addConnection JSONException while preparing inputJson for the API." +
						e.getMessage());
				return;
			}
			
			try {
				servConnMgr.addContact(authtoken, inputJsonArr, data);
			} catch (AuthenticationException e) {
				e.printStackTrace();
				Log.e(TAG, "::AddConnection AuthenticationException while adding contact, reason : " + e.getMessage());
				showToastMessage("Internet connecion not available. Error authenticating user.");
				return;
			} catch (ParseException e) {
				e.printStackTrace();
				Log.e(TAG, "::AddConnection ParseException while adding contact, reason : " + e.getMessage());
				return;
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "::AddConnection JSONException while adding contact, reason : " + e.getMessage());
				return;
			} catch (IOException e) {
				e.printStackTrace();					
				Log.e(TAG, "::AddConnection IOException while adding contact, reason : " + e.getMessage());
				showToastMessage("Internet connecion not available");
				return;
			}
			
			// Defaults to "success", so a reply that fills no "status" entry is treated as added.
			String httpStatus = "success";
			if(data.containsKey("status")) {
				httpStatus = data.get("status");
			}

	        final String actionString;
			if(httpStatus.equalsIgnoreCase("success")) {
	            actionString = "Contact added!";
	            showToastMessage(actionString);
	            finish();
	        } else {
	            actionString = "Error while adding contact. Please try again.";
	            showToastMessage(actionString);
	        }
        }       
    }
    
    /**
     * Requests a manual sync of contacts for the first "net.mycontactid.accountsync" account. It
     * does nothing when no such account exists.
     */
    private void callManualContactsUpdate() {
	    Account[] accounts = AccountManager.get(getApplicationContext()).getAccountsByType("net.mycontactid.accountsync");
	    
	    if(accounts != null && accounts.length > 0) {
		    Bundle extras = new Bundle();
		   	extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
	        ContentResolver.requestSync(accounts[0], ContactsContract.AUTHORITY, extras);
	    }
    }
    
    /**
     * Posts the toast through runOnUiThread because addConnection calls this from a worker thread.
     * The toast is long and centred on screen.
     */
    protected void showToastMessage(String msg) {
      // Also called from the connect thread; a toast is shown on the UI thread.
      runOnUiThread(new Runnable() { public void run() {
   		Context context = getApplicationContext();
   		CharSequence text = msg;
   		int duration = Toast.LENGTH_LONG;

   		Toast toast = Toast.makeText(context, text, duration);
   		toast.setGravity(Gravity.CENTER, 0, 0);
   		toast.show();
      }});
    }        
         
    /**
     * Closes the screen. In the call-log flow (neither edit nor insert), the number is first added
     * to the DND table.
     */
    private void initButtonCancel() {
		Button btn_cancel = (Button) findViewById(R.id.cadd_btn_cancel);
		if (btn_cancel != null) {
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					mEasyTracker.send(MapBuilder
						    .createEvent("android_app", "calllog_cancel_button_clicked", "Call log/Add Contact/Edit contact cancel button has been clicked", null)
						    .build());							
					if (!mToBeEdited && !mToBeInserted) {
						mDNDTableManager.addNumberToTable(mCallLogNumber);
					}
					finish();
				}
			});
		}
    }
    
    /**
     * Handles the lookup result, or the timer's substitute for it. A missing "found" extra counts
     * as found. Only a result for the current mCallLogNumber acts: it cancels the timer and shows
     * the connect view when found, or the add form otherwise. The add form gets Check again only
     * when the API call did not complete. Each matching broadcast rebuilds the screen.
     */
    private BroadcastReceiver mContactFoundForUnknownNumber = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mFoundOnIntouchId = intent.getBooleanExtra(
        			Constants.CALL_LOG_SCANNED_INTENT_FOUND_ON_INTOUCHID, true);
        	String lastCalledNumber = intent.getStringExtra(
        			Constants.CALL_LOG_SCANNED_JSON_NUMBER);
        	mIdToAdd = intent.getStringExtra(
        			Constants.CALL_LOG_SCANNED_JSON_IID);
        	mConnectionStatus = intent.getStringExtra(
        			Constants.CALL_LOG_SCANNED_JSON_CONN_STATUS);
    		mName = intent.getStringExtra(
    				Constants.CALL_LOG_SCANNED_JSON_NAME);
    		mFirstName = intent.getStringExtra(
    				Constants.CALL_LOG_SCANNED_JSON_NAME_FIRST);
    		mLastName = intent.getStringExtra(
    				Constants.CALL_LOG_SCANNED_JSON_NAME_LAST);
    		boolean isApiCallCompleted = intent.getBooleanExtra(
    				Constants.CALL_LOG_SCANNED_API_CALL_COMPLETED, false);
    		
        	// Results for other numbers are ignored, so broadcasts meant for another lookup leave
        	// this screen alone.
        	if(mCallLogNumber != null && 
					mCallLogNumber.equalsIgnoreCase(lastCalledNumber)) {
				
    	    	if(mTimer != null) {
    	    		mTimer.cancel();
    	    	}
				
				hideProgressBar();
				if(mFoundOnIntouchId) {      
					mEasyTracker.send(MapBuilder
						    .createEvent("android_app", "calllog_notpb_onl_connect", "CallLogContact while online", null)
						    .build());
					
					showConnectWithContactView();
					hideAddContactButtonsBar();
		        	initButtonCancel();
		        	initButtonConnect();
		        	initUserInterface();
		        	addComplimentaryText();
				} else {
					mEasyTracker.send(MapBuilder
						    .createEvent("android_app", "calllog_notpb_onl_connect", "CallLogContact while offline", null)
						    .build());					
					
					hideContactNotFoundMessage(View.GONE);	
					showAddContactView();
					showAddContactButtonsBar();
		        	populateUiFields();		        	
		    		initAddMorePhoneNumbersButton();
		    		initAddMoreEmailsButton();
		    		initMorePhoneNumbers();
		        	initMoreEmails();
		            initButtonCancel();  
		            initButtonAddContact(CONTACT_ADD_NEW);		            
		            initOnAddToExitingClick();
		            Log.i(TAG, "isApiCallCompleted: "+isApiCallCompleted);
		            if(!isApiCallCompleted) {
			            initCheckAgainButton(); 
		            }						
				}
				// Drops any sticky copy of this result so that registering the receiver again in
				// onResume does not deliver and apply it a second time.
				removeStickyBroadcast(intent);
			}
		}
	};
	
    /**
     * Listening only while visible means a result that arrives while paused is missed unless it
     * was sent sticky.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Ready to receive the UI intent.");
        registerReceiver(mContactFoundForUnknownNumber,
				new IntentFilter("com.eltavik.queryByPhone.result"));     
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        // no need to receive the broadcast if the activity is not visible
        try {
        	// Unregistering a receiver that is not registered throws IllegalArgumentException,
        	// which is logged instead of crashing the pause.
        	unregisterReceiver(mContactFoundForUnknownNumber);
        }
        catch(IllegalArgumentException e) {
        	e.printStackTrace();
        	Log.e(TAG, "#onPause IllegalArgumentException when attempting to unregister the receiver." + e.getMessage());
        }
    }
	
    /**
     * Shows the "Connecting..." dialog from a new thread that prepares its own Looper.
     * Looper.loop() keeps that thread alive to serve the dialog. The isFinishing() check avoids
     * showing a dialog for a closing activity.
     */
    private void showProgressDialog() {
        final Thread t = new Thread(new Runnable() {

            public void run() {
                Looper.prepare();
                if (!isFinishing()) {
                	mProgressDialog = ProgressDialog.show(CallLogContactAdd.this, "", "Connecting... Please wait", true);
                	mProgressDialog.setCancelable(true);
                	mProgressDialog.show();
                }
                Looper.loop();
            }
        });
        t.start();    	
    }
    
    /**
     * Dismisses the dialog if one exists and clears the reference, so a second call does nothing.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
     }
    
    /**
     * Writes the caller's name into the first "why connect" feature line of the connect view.
     */
    private void addComplimentaryText() {
        TextView tv = (TextView) findViewById(R.id.why_connect_feature1);
        if (tv != null) {
        	tv.setText("");
        	tv.setText(" - Add " + Html.fromHtml("<b>"+ mName +"</b>")+" to your phonebook automatically. No typing!");
        }
    }
    
    /**
     * Holds a name plank's fields, stored as the plank's tag. Fields missing from the basic layout
     * stay null.
     */
    static class NameViewHolder {
    	protected EditText firstName;
    	protected EditText lastName;
    	protected EditText prefix;
    	protected EditText middleName;
    	protected EditText suffix;
    }
    
    /**
     * Holds one phone or email row's views, stored as the row's tag; phoneType is set only for
     * phone rows.
     */
    static class ViewHolder {
    	protected EditText editText;
    	protected ImageView removeButton;
    	protected Spinner type;
    	protected Spinner phoneType;
    	protected EditText label;
    }
}
