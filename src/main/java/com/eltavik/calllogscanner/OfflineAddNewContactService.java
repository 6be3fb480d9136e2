/*
 * Uploads locally changed contacts to the server in the background, but only when the device is
 * online and a user is logged in. It collects changed raw contact ids from
 * AddNewContactOfflineManager, builds JSON for them in packets of up to 50 and sends each packet
 * through ContactUploader. After a successful packet it deletes app-account contacts that are
 * flagged for deletion and calls doAtomicOperation on each raw id. Depending on a preference, it
 * then either adopts other-account contacts into the logged-in account or stores their versions in
 * the lookup table. The sync semaphore, the Wi-Fi lock and the start/complete broadcasts bracket
 * the work, and the finally block undoes them.
 */
package com.eltavik.calllogscanner;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.util.Log;

import com.eltavik.contact.Avatar;
import com.eltavik.contact.Contact;
import com.eltavik.contactbackup.ContactBackupService;
import com.eltavik.contactbackup.ContactUploader;
import com.eltavik.contactbackup.ContactsLookUpTableCreator;
import com.eltavik.contactbackup.ContactsLookUpTableManager;
import com.eltavik.contactbackup.RawContactIdVersionMap;
import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.mainapp.MainApp;

import java.util.ArrayList;

import net.BravaTix.Constants;
import net.BravaTix.TempSettings;
import net.BravaTix.contactmanagement.ContactFlusher;
import net.BravaTix.contactmanagement.ContactManager;
import net.eltavik.upgrade.UpgradePromptManager;

import org.acra.ACRA;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineAddNewContactService extends IntentService {
	private static final String TAG = "OfflineAddNewContactService";
	
	/**
	 * Sets the size of each upload packet. The pass limit in onHandleIntent and the batching in
	 * convertTableOrphans use their own literal 50, so changing this constant alone leaves those
	 * two unchanged.
	 */
	private static final int UPLOAD_CONTACT_PACKET_SIZE = 50;
	private ContactFlusher mContactFlusher;
	private WifiManager.WifiLock mWifiLock = null;
	private ContactsInfoRetriever mContactsInfoRetriever;
	private AddNewContactOfflineManager mOfflineAddNewContactMgr;
	private ContactUploader mContactUploader;
	private IntouchIdAccountManager mIntouchIdAccMgr;
	private IntouchIdUtility mIIDUtility;
	String mAuthToken;
	
	String mFirstName;
	String mLastName;
	String mEmail;
	String mTwitter;
	String mLocation;
	String mCallLogNumber;
	String mNotes;
	SQLiteDatabase mDataBase;
	
	/**
	 * Never reset in onHandleIntent, so it keeps adding up over every intent that this service
	 * instance handles. Only totals of 10 or more raise the notification.
	 */
	int mNoOfContactsAdopted = 0; 	//No of Contacts adopted by intouchId manually
	int mNoOfConnectionBundlesAddedSuccessfully = 0;
    
	public OfflineAddNewContactService() {
		super("OfflineAddNewContactService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		//First check if Intouch user is logged in and internet is connected
		mIIDUtility = new IntouchIdUtility(this);
		mIntouchIdAccMgr = new IntouchIdAccountManager(this);
	
		// This return sits before the try, so this path sends no broadcast and leaves the sync
		// semaphore alone.
		if((!mIIDUtility.isInternetConnected()) || (!mIntouchIdAccMgr.isUserLoggedIn())){ 
			Log.i(TAG, "#onHandleIntent No internet available or user not logged in.");
			return;
		}
		try {
			sendBroadcast(new Intent("net.myContactID.broadcast.sync_started"));
			mIntouchIdAccMgr.increamentSyncSemaphore();
			holdWifiLock();
			mOfflineAddNewContactMgr = new AddNewContactOfflineManager(this);
			mContactsInfoRetriever = new ContactsInfoRetriever(this);
			mContactUploader = new ContactUploader(this);
			mContactFlusher = new ContactFlusher(this);
			mAuthToken = mIntouchIdAccMgr.getAuthToken();

			ArrayList<RawContactIdVersionMap> RawContactIdArray;
			boolean isOrphanAdoptionPermitted = mIntouchIdAccMgr.isOrphanAdoptionPermitted();
			boolean isUploadSuccessful = false;
			//RawContactIdArray gets loaded only if there are any changed contacts in the contact database or if the orphan contacts have to be adopted
			RawContactIdArray = mOfflineAddNewContactMgr.getChangedPhoneAndIntouchContacts(isOrphanAdoptionPermitted);
			// A null list means nothing changed. An empty list with adoption permitted still
			// adopts the contacts left in the lookup table. An empty list without permission does
			// nothing and skips the loop.
			if (RawContactIdArray == null){
				Log.d(TAG, "#onHandleIntent No contacts found to be DIRTY");
			} else if(isOrphanAdoptionPermitted && RawContactIdArray.size() == 0) {
				Log.d(TAG, "#onHandleIntent Contactbook is clean. No contacts are DIRTY");
				convertTableOrphans();
			}
			
			// Caps the number of passes at one per full 50 ids plus two spare. Example: 120 ids
			// gives (int) 2.4 + 2 = 4 passes, and 3 of them are needed. With a null list the value
			// stays 2 but is never used.
			int maxTimesToUpload = 2;
			if(RawContactIdArray != null){
				maxTimesToUpload = (int) (RawContactIdArray.size()/50f) + 2;
			}
			
			// The header has no increment; i moves forward inside the packet loop, once for each
			// raw id taken.
			for (int i = 0 ; (RawContactIdArray != null) && (i < RawContactIdArray.size()) ; ) {
				if (maxTimesToUpload == 0) {
					Log.d(TAG, "#onHandleIntent MAX attempts to upload the packets has reached. Bailing the app out!");
					break;
				}
				maxTimesToUpload--;
				// <---------------------------------CONTACT PACKET CREATION--------------------------------------->
				String[] rawIdsToSend = new String[UPLOAD_CONTACT_PACKET_SIZE];
			
				JSONArray contactJsonArr = new JSONArray();
				RawContactIdVersionMap rawIdVersionMap;
				String autoIntoucIdBasedContactId;
				String accountType;
				long phoneContactId;
				int versionNo;
				ArrayList<String> rawIdsOfOrphansToBeDeleted = null;
				ArrayList<Contact> contactList = null;
				ArrayList<RawContactIdVersionMap> processedId = null;
				
					// Do one batch of contacts at a time
					int j = 0;
					
					// These lists are rebuilt for each packet. Adopted contacts and their raw ids
					// are added together, so their indexes match for convertOrphan, and
					// processedId keeps the version maps for createDataBaseEntry.
					contactList = new ArrayList<Contact>();
					rawIdsOfOrphansToBeDeleted = new ArrayList<String>();	
					processedId = new ArrayList<RawContactIdVersionMap>();
					while (true) {
						// j counts slots rather than sent contacts, so blank or null ids still use
						// up one of the 50 slots.
						if ( (i >= RawContactIdArray.size()) || (j >= UPLOAD_CONTACT_PACKET_SIZE) )
							break;
						Log.i(TAG, "<==================#CREATINGJSON PACKET for N contacts#====================> " + i);
						rawIdVersionMap = RawContactIdArray.get(i);
						// The id is stored before the blank check, so skipped contacts still
						// appear in rawIdsToSend and are later passed to doAtomicOperation.
						rawIdsToSend[j] = rawIdVersionMap.getRawContactID();
						Log.i(TAG, "onHandleIntent i)" + String.valueOf(i) + " j)" + String.valueOf(j));
						String rawContactIdToAdd = rawIdsToSend[j];
						i++;
						if (rawContactIdToAdd != null) {
							Contact contact = mContactsInfoRetriever.getUser(rawContactIdToAdd);
							// A blank contact is sent only when it is marked deleted, so the
							// server still receives the deletion.
							if (Contact.isBlankContact(contact) && !contact.getDeletedState()) {
								Log.e(TAG, "onHandleIntent This contact is blank. Skipping");
								j++;
								continue;
							}
							// Auto contacts are keyed by getMci in the JSON, and all others by
							// getContactId.
							boolean isAutoContact = contact.isAutoContact();
							if (isAutoContact) {
								autoIntoucIdBasedContactId = String.valueOf(contact.getMci());
							} else { 
								autoIntoucIdBasedContactId = String.valueOf(contact.getContactId());
							}
							accountType = contact.getAccountType();
							phoneContactId = contact.getUniqueId();
							versionNo = contact.getBaseVersion();
							// Any contact outside the net.mycontactid.accountsync account,
							// including one with no account type, is treated as an orphan. Its raw
							// id is cleared, it gets a single "manual" avatar and it is queued for
							// adoption.
							if(accountType == null || !accountType.equalsIgnoreCase("net.mycontactid.accountsync")){
								contact.setRawContactId(null);
								ArrayList<Avatar> userAvatars = new ArrayList<Avatar>();
								Avatar blankAv = new Avatar("manual", "Manual", null);
								userAvatars.add(blankAv);
								contact.setAvatar(userAvatars);
								contactList.add(contact);
								rawIdsOfOrphansToBeDeleted.add(rawContactIdToAdd);
								// The base version and contact id are copied onto the map so that
								// createDataBaseEntry can store them if adoption is turned off.
								rawIdVersionMap.setBaseVersion(versionNo);
								rawIdVersionMap.setContactId(phoneContactId);
								processedId.add(rawIdVersionMap);
							}
							// Every contact that is not skipped, orphan or not, is added to the
							// packet, and deleted ones are tagged "DELETED".
							ContactJSONCreator contactJsonCreator = new ContactJSONCreator();
							String isToBeDeleted = null;
							if(contact.getDeletedState()) {
								isToBeDeleted = new String("DELETED");
							}
							JSONObject contactJson = contactJsonCreator.getContactJson(contact, autoIntoucIdBasedContactId, rawContactIdToAdd, isToBeDeleted, accountType);
							Log.i(TAG, "onHandleIntent Name is " + contact.getFirstName() + " " + contact.getLastName());
							contactJsonArr.put(contactJson);
						}
						j++;
					}
					// <------------------------JSON PACKET CREATION ENDS--------------------------------------------------->

				// <------------------------JSON PACKET SENDING BEGINS------------------------------------------------->
					
					if (contactJsonArr.length() > 0 && mIIDUtility.isInternetConnected()) {
						// The packet is sent only if it holds at least one contact and the device
						// is still online.
						JSONObject jsonPkt = createPacket(contactJsonArr);
						isUploadSuccessful = addContactToServer(jsonPkt);
					} else {
						// The skipped packet still uses up one of maxTimesToUpload, and i has
						// already moved past its ids.
						Log.w(TAG, "#onHandleIntent 0 contacts to be sent to the server.");
						continue;
					}
				// <------------------------JSON PACKET SENDING ENDS--------------------------------------------------->
				// <---------------------------UPDATE STATUS BEGINS--------------------------------------------------->
					try {
						if (isUploadSuccessful) {
							Log.i(TAG, "Test log from offlineaddnewcontact");
							// All 50 slots are walked and unused null slots are skipped. The
							// account type is read again from the provider, not taken from the
							// contact built above.
							for (int k = 0; k < rawIdsToSend.length; k++) {
								String rawIdOfSuccessfulContact = rawIdsToSend[k];
								if (rawIdOfSuccessfulContact != null) {
									accountType = mContactsInfoRetriever.getAccountType(rawIdOfSuccessfulContact);
									if (accountType != null && accountType.equalsIgnoreCase("net.mycontactid.accountsync")) {
										if(mContactsInfoRetriever.isToBeDeleted(rawIdOfSuccessfulContact)) {
											mContactFlusher.deleteIntouchIdContact(rawIdOfSuccessfulContact);
										}
									}
									mOfflineAddNewContactMgr.doAtomicOperation(rawIdOfSuccessfulContact);
								}
							}
							// When adopting, this packet's orphans are cloned and deleted first.
							// Then any contacts still listed in the lookup table are adopted as
							// well.
							if(isOrphanAdoptionPermitted) {
								//Convert ORPHAN to MANUAL CONTACT  
								mNoOfContactsAdopted += contactList.size();
								convertOrphan(rawIdsOfOrphansToBeDeleted, contactList);
								convertTableOrphans();
							} else {
								Log.i(TAG, "#onHandleIntent Conversion from ORPHAN to MANUAL contact has been disabled in preferences. ;( ;( ;(");
								createDataBaseEntry(processedId);
								continue;
							}
						} else {
							Log.e(TAG, "#onHandleIntent Contact upload on the server has failed.");
						}
					} catch (Exception e) {
						Log.e(TAG, "#onHandleIntent process after orhan permitted crashed " + e.getMessage());
					}
					// <---------------------------UPDATE STATUS ENDS------------------------------------------------>
			}
			TempSettings settings = TempSettings.getInstance();
			// isUploadSuccessful holds the result of the last packet sent, not of all packets.
			if (isUploadSuccessful || settings.newContactDownloadedInLastSync()) {
				UpgradePromptManager upManager = new UpgradePromptManager(this);
				upManager.manageUpgradeLimits(0);
			} 
			Log.i(TAG, "#onHandleIntent mNoOfContactsAdopted " + mNoOfContactsAdopted);
			if(mNoOfContactsAdopted >= 10) {
				showNotification();
			}
			// The upload stage reports 33 out of a total of 100; see
			// saveAndBroadcastUploadProgress for how the stored count grows.
			saveAndBroadcastUploadProgress(33, 100);	
			// ContactBackupService is started only when the caller asked for it with this extra
			// and the device is not an emulator.
			if(intent.getBooleanExtra("com.eltavik.intent.start_upload_contacts", false) && !Constants.IS_EMULATOR) {
				startOmniview();
			}
			changePromptState();
		} catch (Exception e) {
			Log.e(TAG, "#onHandleIntent Error uploading contacts. " + e.getMessage());
		} finally {
			// This runs on success and on any exception after the early checks, so the semaphore,
			// the broadcast and the lock are always settled together.
			mIntouchIdAccMgr.decrementSyncSemaphore();
			sendBroadcast(new Intent("net.myContactID.broadcast.sync_complete"));
			releaseWifiLock();
		}
	}
	
	/**
	 * Moves the rating prompt state in two steps. On the first run after "download_done" it only
	 * turns on shouldShowPrompt. On a later run, with it already on, it sets the state to
	 * "prompt".
	 */
	private void changePromptState() {
		try {
			String value = mIntouchIdAccMgr.getAccManagerValue("rate_prompt_done", "not_done");
			if (value != null && value.equals("download_done")) {
				if (mIntouchIdAccMgr.shouldShowPrompt() == false) {
					mIntouchIdAccMgr.setShouldShowPrompt(true);
				} else {
					mIntouchIdAccMgr.setAccManagerValue("rate_prompt_done", "prompt");
				}
			}
		} catch(Exception ex) {
			Log.e(TAG, "Failed to update state " + ex.getMessage());
		}
	}
	
	/**
	 * Writes each version map into the contacts lookup table. A map with version -2 removes the
	 * row, and any other version updates it with the contact id and base version.
	 */
	private void createDataBaseEntry(ArrayList<RawContactIdVersionMap> contactList) {
		try {
			ContactsLookUpTableManager clm = new ContactsLookUpTableManager(this);
			// The table is created first when the manager reports -2 as its row count.
			if (clm.getRowsCountInTable() == -2) {
				ContactsLookUpTableCreator c = new ContactsLookUpTableCreator(this);
				c.createContactsBackupTable();
			}
			
			for (int i = 0; i < contactList.size(); i++) {
				// Errors are caught per entry, so one raw id that Integer.valueOf cannot parse
				// does not stop the rest.
				try {
					RawContactIdVersionMap versionMap = contactList.get(i);
					String rawContactid = versionMap.getRawContactID();
					long contactId = versionMap.getContactId();
					int vers = versionMap.getVersion();
					int baseVersion = versionMap.getBaseVersion();
					Log.i(TAG, "Storing table "+ rawContactid + " - " + contactId + " - " + vers + " - " + baseVersion);
					if (vers == -2) {
						clm.deleteEntry(Integer.valueOf(rawContactid));
					} else {
						clm.updateEntry(Integer.valueOf(rawContactid), contactId, vers, baseVersion);
					}
				} catch(Exception ex) {
					Log.e(TAG, "Couldnt update version here");
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "Exception While creating database entry for contact " + e.getMessage());
		}
	}
	
	/**
	 * Adds currentProgress to the stored count, which defaults to currentProgress itself, and
	 * stores max as the total. Example: stored 20 and 33 gives 53, while nothing stored and 33
	 * gives 66.
	 */
	private void saveAndBroadcastUploadProgress(int currentProgress, int max) {
		try {
			int resultantProgress = mIntouchIdAccMgr.getAccManagerValue("com.eltavik.contactsreceived.current_count", currentProgress);
			// A value of 100 is saved as it is instead of being added.
			if (currentProgress != 100)
				currentProgress += resultantProgress;
			Intent contactsReceived =  new Intent("com.eltavik.contacts_received");
			mIntouchIdAccMgr.setAccManagerValue("com.eltavik.contactsreceived.current_count", currentProgress);
			mIntouchIdAccMgr.setAccManagerValue("com.eltavik.contactsreceived.total_count", max);
			// The broadcast carries no extras, so receivers read the counts back from the account
			// values.
			sendBroadcast(contactsReceived);
		} catch(Exception ex) {
			Log.e(TAG, "#saveAndBroadcastUploadProgress ");
		}
	}
	
	private void showNotification() {
		String tickerText = String.valueOf(mNoOfContactsAdopted) + " contacts backed up by Intouch";
		String contentText = tickerText;
		String contentTitle = "Contacts backed up";
		mIIDUtility.showNotification(tickerText, contentText, contentTitle, 3, MainApp.class);
	}
	
	
	private void startOmniview() {
		if(mIIDUtility.isServiceAlreadyRunning("com.eltavik.contactbackup.ContactBackupService")) {
			return;	
		}
		final Intent contactBackupIntent = new Intent(this, ContactBackupService.class);
		startService(contactBackupIntent);
	}

	/**
	 * Wraps the contacts as {"contacts": [...], "contact_format": "android"}. It returns null if
	 * JSON building fails, and addContactToServer treats that as a failed upload.
	 */
	private JSONObject createPacket(JSONArray contactBundle) {
		JSONObject contactPacket = new JSONObject();
		try {
			contactPacket.put("contacts", contactBundle);
			contactPacket.put("contact_format", "android");
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "IntouchIdError: Contact Packet creation failed. Reason: " + e.getMessage());
			contactPacket = null;
		}
		return contactPacket;
	}

	/**
	 * Adopts every non-blank contact whose raw id is listed in the lookup table, in batches.
	 */
	private void convertTableOrphans() {
		try {
			ContactsLookUpTableManager clmT = new ContactsLookUpTableManager(this);
			ArrayList<String> list = clmT.getAllRawContactIds();
			ArrayList<String> listToMigrate = new ArrayList<String>();
			ArrayList<Contact> conList = new ArrayList<Contact>();
			// A batch is flushed at each index that is a nonzero multiple of 50 and at the last
			// index. Example: with 120 ids, batches cover indices 0 to 50 (51 ids), 51 to 100 (50
			// ids) and 101 to 119 (19 ids).
			for (int i = 0; i < list.size(); i++) {
				try {
					String rawId = list.get(i);
					Contact con = mContactsInfoRetriever.getUser(rawId);
					if (!Contact.isBlankContact(con)) {
						con.setRawContactId(null);
						conList.add(con);
						listToMigrate.add(rawId);
					}
					// Adopt the collected contacts in batches
					if((i != 0 && i % 50 == 0) || i == list.size()-1) {
						convertOrphan(listToMigrate, conList);			
						conList.clear();
						listToMigrate.clear();
					}
				} catch(Exception ex){
					Log.e(TAG, "This needs " + ex.getMessage());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to migrate contacts ");
		}
	}

	
	/**
	 * Checks the adoption preference again, so this does nothing when it is off, even from
	 * convertTableOrphans.
	 */
	private void convertOrphan(ArrayList<String> rawIdsOfOrphansToBeDeleted, ArrayList<Contact> contactList) {
		try {
			if(mIntouchIdAccMgr.isOrphanAdoptionPermitted()) {
				if(contactList.size() == 0) {
					Log.i(TAG, "#convertOrphan contactList to be adopted is blank. Returning");
				} else {
					try {
						Log.i(TAG, "<==================#CLONING MANUALS#====================>");
						// The contacts are handed to ContactManager.syncContacts under the
						// logged-in account name.
						boolean isSuccessful = ContactManager.syncContacts(this, mIntouchIdAccMgr.getAccountName(), contactList, false, false, true);
						Log.i(TAG, "<==================#FINISHED CLONING MANUALS#====================>");
						// The original raw contacts are deleted only when the sync reports
						// success, so a failed clone leaves the orphans in place.
						if (isSuccessful) {
							for (int k = 0 ; k < rawIdsOfOrphansToBeDeleted.size(); k++ ) {
								String rawContactIdsTobeAdopted = rawIdsOfOrphansToBeDeleted.get(k);
								Log.i(TAG, "<==================#STARTED DELETING ORPHANs THAT ARE ADOPTED#====================>");
								ContactFlusher cf = new ContactFlusher(this);
								cf.deleteRawContact(rawContactIdsTobeAdopted);
								Log.i(TAG, "<==================#FINISHED DELETING ORPHANs THAT ARE ADOPTED#====================>");
							}
						}
					} catch(Exception e) {
						Log.i(TAG, "#convertOrphan Exception while adopting an ORPHAN contact.");
						ACRA.getErrorReporter().putCustomData("iid", mIntouchIdAccMgr.getCurrentUserIntouchId());
						ACRA.getErrorReporter().putCustomData("msg", e.getMessage());
						// Sends the error to ACRA with the user's id and the message, instead of
						// letting it reach onHandleIntent.
						ACRA.getErrorReporter().handleException(e);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "#convertOrphan Exception in method " + e.getMessage());
		}
	}

	/**
	 * Queries photo rows whose DATA12 is '1' and keeps the id and the DATA14/DATA15 values of the
	 * last row. It then writes those same values back to that row. The contacts provider marks the
	 * owning raw contact dirty on such an update because the call is not made as a sync adapter.
	 */
	private void setPhotoRowDirty() {
		String [] projection = new String [] {ContactsContract.Data.DATA13, ContactsContract.Data._ID, ContactsContract.Data.DATA14, ContactsContract.Data.DATA15};	
		String selection = ContactsContract.Data.MIMETYPE + " ='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "' AND " + ContactsContract.Data.DATA12 + " = '" + 1 +"'";
		Cursor cur = this.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, null, null);
		String photoUrl, photoId = null, photoAvatar = null; 
		byte [] photoData = null;
		// Each row overwrites the previous values, so only the last match is updated.
		while (cur.moveToNext()) {
			photoId = cur.getString(cur.getColumnIndex(ContactsContract.Data._ID));
			photoUrl = cur.getString(cur.getColumnIndex(ContactsContract.Data.DATA13));
			photoAvatar = cur.getString(cur.getColumnIndex(ContactsContract.Data.DATA14));
			photoData = cur.getBlob(cur.getColumnIndex(ContactsContract.Data.DATA15));
			Log.i(TAG, "#setPhotoRowDirty() photoUrl: " + photoUrl + " for photoId: " + photoId + " photoData: " + photoData);
		}
		//Set the photo url as DIRTY 
		selection = ContactsContract.Data.MIMETYPE + " ='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "' AND " + ContactsContract.Data._ID + " = '" + photoId +"'";
		// If no row matched, photoId is still null, the selection compares _ID with 'null', and
		// the update affects no rows, which is logged as a failure.
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.DATA14, photoAvatar);
		values.put(ContactsContract.Data.DATA15, photoData);
		int rowsUpdate = getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, selection, null);
		if (rowsUpdate <= 0) {
			Log.e(TAG, "#setPhotoRowDirty failed to make the photo row DIRTY rowsUpdate: " + rowsUpdate);
		} else {
			Log.d(TAG, "#setPhotoRowDirty photo row successfully set DIRTY rowsUpdate: " + rowsUpdate);
		}
	}
	
	/**
	 * A null packet is reported as a failed upload without calling the uploader.
	 */
	protected boolean addContactToServer(JSONObject contactJson) {
		boolean isUploadSuccessful; 
		if(contactJson == null){
			Log.e(TAG, "#addContactToServer contactJson to be uploaded is null.");
			isUploadSuccessful = false;
		} else {
			Log.i(TAG, "#addContactToServer <==================#UPLOADING CONTACTS#====================>");
			isUploadSuccessful = mContactUploader.uploadContacts(contactJson.toString());
		}
		return isUploadSuccessful;
	}

	/**
	 * The lock is created once per service instance and reused on later intents.
	 */
	private void holdWifiLock() {
		final WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if(mWifiLock == null) {
			mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
		}
		// The lock is not reference-counted, so one release in releaseWifiLock frees it however
		// many times holdWifiLock ran.
		mWifiLock.setReferenceCounted(false);
		if(mWifiLock == null) {
			Log.w(TAG, "#holdWifiLock mWifiLock was not created previously");
		}
		if (!mWifiLock.isHeld()) {
			mWifiLock.acquire();
		}
	}

	/**
	 * Releases only a lock that is currently held, so calling this more than once, or before any
	 * acquire, does no harm.
	 */
	private void releaseWifiLock() {
		if(mWifiLock == null) {
			Log.w(TAG, "#releaseWifiLock mWifiLock was not created previously");
		}
		if ((mWifiLock != null) && (mWifiLock.isHeld())) {
			mWifiLock.release();
		}
	}
}
