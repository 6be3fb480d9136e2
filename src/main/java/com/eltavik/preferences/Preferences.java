/*
 * Shows the app's settings screen from an XML preference resource and copies certain checkbox
 * changes into the account-manager helper, which holds the values other code reads. onCreate looks
 * up each checkbox by its string key and attaches a change listener to it. onResume then
 * overwrites the orphan-adoption, visible-only and phone-only boxes with the helper's stored
 * values. The orphan-adoption listener waits for the user to confirm a dialog before writing,
 * while the photo-download option starts or stops the photo download service at once. onStart and
 * onStop report the activity to the analytics tracker.
 */
package com.eltavik.preferences;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.eltavik.calllogscanner.OfflineAddNewContactService;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;

import net.BravaTix.R;
import net.BravaTix.contactmanagement.PhotoDownloader;

public class Preferences extends PreferenceActivity {

	private static final String TAG = "PreferenceActivity";
	/**
	 * Shared by the listeners and onResume: the listeners write each setting through it and
	 * onResume reads the settings back, so both sides must use matching getter and setter pairs.
	 */
	private IntouchIdAccountManager mIntouchIdAccMgr;
	private IntouchIdUtility mIIDUtility;
	AccountManager amgr;
	Account account;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before any findPreference call below, because those lookups only find
		// preferences that this resource has added to the screen.
		addPreferencesFromResource(R.xml.preferences);
		
		amgr = AccountManager.get(getApplicationContext());
		// Holds the first account of this type, or null when none has been added. Only the first
		// account is used.
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		account = accounts.length > 0 ? accounts[0] : null;
		
		// Both helpers are created before the listeners are attached, because every listener and
		// onResume calls into them.
		mIIDUtility = new IntouchIdUtility(Preferences.this);
		mIntouchIdAccMgr = new IntouchIdAccountManager(Preferences.this);
		
		CheckBoxPreference swiftSaveIncomingCalls 	= (CheckBoxPreference) findPreference(   getString(R.string.swiftSaveIncomingCalls));
		CheckBoxPreference swiftSaveOutgoingCalls 	= (CheckBoxPreference) findPreference(   getString(R.string.swiftSaveOutgoingCalls));
		CheckBoxPreference downloadProfilePicsOnWifi= (CheckBoxPreference) findPreference(   getString(R.string.downloadProfilePicsOnlyOnWifi));
		CheckBoxPreference adoptOrphanContacts 		= (CheckBoxPreference) findPreference(   getString(R.string.adoptOrphanContacts));
		CheckBoxPreference displayVisibleOnly 		= (CheckBoxPreference) findPreference(   getString(R.string.showOnlyVisible));
		CheckBoxPreference displayWithPhoneOnly 	= (CheckBoxPreference) findPreference(   getString(R.string.showContactsWithNumbers));
		PreferenceScreen msg 						= (PreferenceScreen)   findPreference(   getString(R.string.show_version_number));

		
		// The version entry may be absent from the layout. When present, its summary becomes the
		// app name plus " v" plus the version name, so a version name of 2.1 shows as "<app name>
		// v2.1".
		if (msg != null){
			msg.setSummary(getResources().getString(R.string.app_name) +
					" v" + mIIDUtility.getApplicationVersionName());
		}

		
		// The new value arrives as an Object. Each listener turns it into a boolean with toString
		// and Boolean.parseBoolean, so anything other than a case-insensitive "true" is stored as
		// false. Returning true lets the checkbox keep the new state even if the helper's setter
		// threw.
		swiftSaveIncomingCalls.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener(){
		
			public boolean onPreferenceChange(Preference preference, Object saveIncomingCalls) {
				Log.i(TAG,"#onPreferenceChange saveIncomingCalls: "+saveIncomingCalls);
				
				try{
					mIntouchIdAccMgr.setSaveIncomingCalls(Boolean.parseBoolean(saveIncomingCalls.toString()));
				}catch(Exception e){
					Log.e(TAG, "#onCreate Exception while setting prefrence for incoming calls" +e.getMessage());
				}
				return true;
			}
		});
		
		
		displayVisibleOnly.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener(){
		
			public boolean onPreferenceChange(Preference preference, Object displayVisibleOnly) {
				Log.i(TAG,"#onPreferenceChange : displayVisibleOnly " + displayVisibleOnly);
				
				// The refresh flag is set before the setting is written, so the contact book is
				// marked for refresh even when the write below fails.
				mIntouchIdAccMgr.setContactBookRefreshState(true);
				
				try{
					mIntouchIdAccMgr.setShowHiddenContactsSetting(Boolean.parseBoolean(displayVisibleOnly.toString()));
				}catch(Exception e){
					Log.e(TAG, "#onCreate Exception while setting prefrence for visible only" +e.getMessage());
				}
				return true;
			}
		});
		
		
		// Follows the same pattern as the visible-only listener: it flags the refresh first, then
		// writes the phone-only setting.
		displayWithPhoneOnly.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener(){
		
			public boolean onPreferenceChange(Preference preference, Object showPhoneOnly) {
				Log.i(TAG,"#onPreferenceChange : displayWithPhoneOnly " + showPhoneOnly);
				
				mIntouchIdAccMgr.setContactBookRefreshState(true);
				
				try{
					mIntouchIdAccMgr.setPhoneOnlyContactsSetting(Boolean.parseBoolean(showPhoneOnly.toString()));
				}catch(Exception e){
					Log.e(TAG, "#onCreate Exception while setting prefrence for showing contacts with phone only" +e.getMessage());
				}
				return true;
			}
		});
		
		
		
		swiftSaveOutgoingCalls.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener(){
			
			public boolean onPreferenceChange(Preference preference, Object saveOutgoingCalls) {
				Log.i(TAG,"#onPreferenceChange saveOutgoingCalls: "+saveOutgoingCalls);
				
				try{
					mIntouchIdAccMgr.setSaveOutgoingCalls(Boolean.parseBoolean(saveOutgoingCalls.toString()));
				}catch(Exception e){
					Log.e(TAG, "#onCreate Exception while setting prefrence for outgoing calls" +e.getMessage());
				}
				return true;
			}
		});
		
		
		// Unlike the other listeners, this one does not write the setting right away. It shows a
		// confirmation dialog, and only the Continue handler stores the value. Because the
		// listener still returns true, the checkbox shows the new state while the dialog is open,
		// and Cancel has to flip it back.
		adoptOrphanContacts.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener(){
			
			public boolean onPreferenceChange(Preference preference, Object isOrphanAdoptionPermitted) {
				Log.i(TAG,"#onPreferenceChange adoptOrphanContacts: "+isOrphanAdoptionPermitted);
				
				try{
					
					// Turning adoption on and turning it off get different messages and handlers.
					// Only the turn-on path starts the background service.
					if(Boolean.parseBoolean(isOrphanAdoptionPermitted.toString())){
						
						DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								mIntouchIdAccMgr.setOrphanAdoptionPermitted(Boolean.parseBoolean(isOrphanAdoptionPermitted.toString()));
								
								// The service is started only when it is not already running, so
								// confirming the option again does not issue a second start.
								if(!mIIDUtility.isServiceAlreadyRunning(OfflineAddNewContactService.class.getCanonicalName())){
									Intent i = new Intent(Preferences.this, OfflineAddNewContactService.class);
									startService(i);
								}
								dialog.cancel();
							}
						};
						
						DialogInterface.OnClickListener cancelHandler = new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								/** Reset the state of the toggle button to mirror it to the stored preference */
								adoptOrphanContacts.setChecked(!Boolean.parseBoolean(isOrphanAdoptionPermitted.toString()));
								dialog.cancel();
							}
						};
						
						// The button handlers run later, on a click, after this listener has
						// already returned true. They capture isOrphanAdoptionPermitted, so that
						// parameter must stay effectively final.
						mIIDUtility.showAlertWithCustomButtons("Contacts will now be migrated to BravaTix account.",
								null,
								"Continue",
								"Cancel", 
								okHandler, 
								cancelHandler);
						
					} else {
						
						DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// The turn-off path only stores false. It does not stop
								// OfflineAddNewContactService.
								mIntouchIdAccMgr.setOrphanAdoptionPermitted(Boolean.parseBoolean(isOrphanAdoptionPermitted.toString()));
								dialog.cancel();
							}
						};
						
						DialogInterface.OnClickListener cancelHandler = new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								/** Reset the state of the toggle button to mirror it to the stored preference */
								adoptOrphanContacts.setChecked(!Boolean.parseBoolean(isOrphanAdoptionPermitted.toString()));
								dialog.cancel();
							}
						};
						
						mIIDUtility.showAlertWithCustomButtons("Not using BravaTix account will degrade performance",
								"Warning",
								"Continue",
								"Cancel", 
								okHandler, 
								cancelHandler);
					}
					
					
				}catch(ClassCastException e){
					Log.e(TAG, "#onCreate ClassCastException while setting prefrence for ORPHAN contact adoption." +e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "#onCreate Strange Exception while setting prefrence for ORPHAN contact adoption." +e.getMessage());
				}
				// This is reached even after an exception, so the checkbox takes the new state
				// even though no dialog appeared and nothing was stored.
				return true;
			}
		});
		
		
		downloadProfilePicsOnWifi.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener(){
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.i(TAG,"#onPreferenceChange newValue: "+newValue);
				
				// Starts as false, so a newValue that is not a Boolean is treated as unchecked,
				// which starts the downloader.
				boolean isChecked = false;
				
				try {
					isChecked = (Boolean) newValue;
				} catch (ClassCastException e) {
					Log.i(TAG, "#onPreferenceChange ClassCastException " + e.getMessage());
				}catch (Exception e){
					Log.i(TAG, "#onPreferenceChange Exception " + e.getMessage());
				}
				
				// Checked stops the service and unchecked starts it. For example, Boolean.TRUE
				// stops PhotoDownloader if it is running, and Boolean.FALSE starts it if it is
				// not.
				if(isChecked){
					stopPhotoDownloaderService();
				}else{
					startPhotoDownloaderService();
				}
				
				return true;
			}
		});
		
		
	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Re-reads three settings on every resume so the boxes match the helper's stored values,
		// including after a change that was cancelled in the orphan-adoption dialog. The
		// call-saving and photo-download boxes are not re-synced here.
		CheckBoxPreference adoptOrphanContacts 		= (CheckBoxPreference) findPreference(   getString(R.string.adoptOrphanContacts));
		boolean isContactAdoptionPermitted = mIntouchIdAccMgr.isOrphanAdoptionPermitted();
		adoptOrphanContacts.setChecked(isContactAdoptionPermitted);
		
		CheckBoxPreference displayVisibleOnly 		= (CheckBoxPreference) findPreference(   getString(R.string.showOnlyVisible));
		boolean displayVisibleOnlyBool = mIntouchIdAccMgr.getShowHiddenContactsSetting();
		displayVisibleOnly.setChecked(displayVisibleOnlyBool);
		
		CheckBoxPreference displayWithPhoneOnly 	= (CheckBoxPreference) findPreference(   getString(R.string.showContactsWithNumbers));
		boolean displayWithPhoneOnlyBool = mIntouchIdAccMgr.getPhoneOnlyContactsSetting();
		displayWithPhoneOnly.setChecked(displayWithPhoneOnlyBool);
	}
	
	/**
	 * Stops the service only when it is reported running, looked up by the class's canonical name.
	 */
	protected void stopPhotoDownloaderService(){
		/* Stop the PhotoDownloader */
		if(mIIDUtility.isServiceAlreadyRunning(PhotoDownloader.class.getCanonicalName())){
			Intent photoDownloader = new Intent(Preferences.this, PhotoDownloader.class);
			stopService(photoDownloader);
		}
	}
	
	/**
	 * The mirror of stopPhotoDownloaderService: it starts the service only when it is not already
	 * running.
	 */
	private void startPhotoDownloaderService(){
		/* Start the PhotoDownloader */
		if(!mIIDUtility.isServiceAlreadyRunning(PhotoDownloader.class.getCanonicalName())){
			Intent photoDownloader = new Intent(Preferences.this, PhotoDownloader.class);
			startService(photoDownloader);
		}
	}
	
	/**
	 * Paired with onStop so the tracker sees the start and end of each visible session.
	 */
	@Override
	public void onStart() {
		super.onStart();

		// Get an Analytics tracker to report app starts & uncaught exceptions
		// etc.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}
}
