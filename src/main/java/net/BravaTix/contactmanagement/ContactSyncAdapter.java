/*
 * Downloads the signed-in user's contact book from the server in two paged phases, first auto
 * contacts and then manual contacts, and writes each packet into the native contacts through
 * ContactManager.syncContacts. Each phase loops, sending the version stored in AccountManager user
 * data and saving the version the server returns, until the server returns the version that was
 * sent or a packet holds 10 or fewer contacts. Counts, server message lines, flags and sync status
 * are stored as account user data, and progress is stored and broadcast so other screens can read
 * it; it is also shown in notification id 0. A sync semaphore is incremented at the start and
 * decremented on each return path, and a Wi-Fi lock is held from the first download until the
 * downloads end or fail. After a successful run, photo download, adoption and backup services may
 * be started, a notification may be posted, and a completion broadcast is sent.
 */
package net.BravaTix.contactmanagement;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.eltavik.calllogscanner.OfflineAddNewContactService;
import com.eltavik.contact.Contact;
import com.eltavik.contactbackup.ContactBackupService;
import com.eltavik.contactbackup.ContactsLookUpTableCreator;
import com.eltavik.contactbackup.ContactsLookUpTableManager;
import com.eltavik.contactbackup.RawContactIdVersionMap;
import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.helperclasses.OneTimeActionsManager;
import com.eltavik.mainapp.MainApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.BravaTix.Constants;
import net.BravaTix.R;
import net.BravaTix.TempSettings;
import net.BravaTix.restapi.ServerConnectionManager;
import net.eltavik.otheractivities.CommonWebViewActivity;

import org.acra.ACRA;
import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sync adapter run by the Android sync framework, which calls onPerformSync on a background
 * thread; instance fields carry state from the download loops to the notification helpers within
 * one run.
 */
public class ContactSyncAdapter extends AbstractThreadedSyncAdapter {
	private static final String TAG = "ContactSyncAdapter";

	/**
	 * Written into "cbook_version" by handleSourceIdUpdates so that the next auto download starts
	 * from scratch; the auto loop also starts localVersion at -1.
	 */
	private static final int AUTO_CONTACTS_INITIAL_CBOOK_VERSION 	= -1;
	/**
	 * The manual loop starts localVersion at -2 and serverVersion at 0, so it always runs at least
	 * once, even when no manual version has been stored yet.
	 */
	private static final int MANUAL_CONTACTS_INITIAL_CBOOK_VERSION 	= -2;
	
	/* Auto contacts message lines */
	String mAutoMsg1 = new String("");
	String mAutoMsg2 = new String("");
	String mAutoMsg3 = new String("");
	
	/* Manual contacts message lines */
	String mManualMsg1 = new String("");
	String mManualMsg2 = new String("");
	String mManualMsg3 = new String("");
	
	/**
	 * Message lines of the most recent packet in either phase, also saved as "mesg_line_1" to
	 * "mesg_line_3"; the manual phase overwrites what the auto phase stored.
	 */
	public String mServerMessageLine1 = new String("");
	public String mServerMessageLine2 = new String("");
	public String mServerMessageLine3 = new String("");
	
	/**
	 * Server flag for the current packet, passed to ContactManager.syncContacts; a set flag also
	 * resets the download retry state. It is cleared before the manual phase starts.
	 */
	private boolean mAreContactToBeFlushed;
	
	/**
	 * Pending request total from the last auto packet, stored as "total".
	 */
	public int mTotalPendingReq = 0;
	/* Flag indicating if app should show notification */
	public int mShowAutoNotification = 0;
	/**
	 * 1 when the server asked for a notification during the manual phase; if either this or the
	 * auto flag is 1, showNotification runs at the end.
	 */
	public int mShowManualNotification = 0;
	/**
	 * Short-term PIN from the last auto packet, stored as "stpin".
	 */
	public String mStPIN = new String("");
	/**
	 * Message URL from the last auto packet; showNotification uses it to choose which screen the
	 * notification opens.
	 */
	public String mesgUrl = new String("");
	
	private final AccountManager mAccountManager;
	private final Context mContext;
	
	/**
	 * Helper objects rebuilt at the start of every onPerformSync, so the constructor leaves them
	 * unset.
	 */
	private IntouchIdUtility mIIDUtility;
	
	private IntouchIdAccountManager mIntouchIdAccMgr;
	
	private ServerConnectionManager mServrConnMgr;
	
	private ContactsInfoRetriever mContactsRetriever;
	
	private ContactDownloadRetryManager mConDnldRetryMgr;
	
	/**
	 * Current user id, used only as extra data in error reports.
	 */
	String mIntouchID;

	/**
	 * Auth token read once per sync and sent with every contact request in both phases.
	 */
	String mAuthtoken;
	NotificationManager mNotifyManager;
	/**
	 * Progress notification builder, rebuilt per sync and reused by updateNotification for
	 * notification id 0.
	 */
	NotificationCompat.Builder mBuilder;

	public static boolean isContactSyncServiceRunning = false;
	/**
	 * Sent both at a successful end and by broadCastUpdateFailedIntent, so listeners hear about
	 * every finished attempt and read "sync_status" to tell the two apart.
	 */
	Intent intentUpdateCompleted = new Intent("net.myContactID.broadcast.sync_complete");

	/**
	 * Sets up only the context, account manager and notification manager; everything tied to the
	 * current user is created in onPerformSync.
	 */
	public ContactSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		mContext = context;
		mAccountManager = AccountManager.get(context);
		mNotifyManager =
		        (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Created lazily by holdWifiLock and kept across syncs on this adapter instance.
	 */
	WifiManager.WifiLock mWifiLock = null;
	
	/**
	 * Runs one full sync: login check, auto phase, manual phase, then follow-up services,
	 * notifications and status updates, in that order.
	 */
	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
		Log.v(TAG, "Syncing Contacts for account "+account.name+" with type "+account.type);
		
		// Rebuilt on every run so they read the account and login state current at this sync.
		mIntouchIdAccMgr = new IntouchIdAccountManager(mContext);
		mIIDUtility = new IntouchIdUtility(mContext);
		mContactsRetriever = new ContactsInfoRetriever(mContext);
		mConDnldRetryMgr = new ContactDownloadRetryManager(mContext);
		mServrConnMgr = new ServerConnectionManager(mIIDUtility.getApplicationVersionName(), mContext);
		mIntouchID = mIntouchIdAccMgr.getCurrentUserIntouchId();
		mAuthtoken = mIntouchIdAccMgr.getAuthToken();

		Log.i(TAG, "#onPerformSync IntouchContactsCount: " +
				mContactsRetriever.getIntouchContactsCount());

		// One-time actions are best effort; any exception is logged and the sync carries on.
		try {
			OneTimeActionsManager oneTimeActnMgr = new OneTimeActionsManager(mContext);
			oneTimeActnMgr.doOneTimeActions(false);
		} catch(Exception e) {
			Log.e(TAG, "What can I say, it was a good method, didnt deserve to die like this");
		}
		
		// Builder for the progress notification; it must exist before the first
		// setAndBroadcastDownlaodProgress call, which posts through it.
		mBuilder = new NotificationCompat.Builder(mContext);
				mBuilder.setContentTitle("Contact Sync").setContentText("In progress")
				    .setSmallIcon(R.drawable.intouch_icon1);



		// Incremented before the login check, so the early return below has to decrement it to
		// keep the count balanced.
		mIntouchIdAccMgr.increamentSyncSemaphore();
		
		if(!mIntouchIdAccMgr.isUserLoggedIn()) {
			Log.e(TAG, "#onPerformSync User is not logged in, NO Contact Sycn will occur.");
			mIntouchIdAccMgr.decrementSyncSemaphore();
			
			return;
		}
		// Shared by every request in both phases and never cleared, so each request's
		// "status_code" and "status" overwrite the previous ones.
		HashMap<String, String> outputData = new HashMap<String, String>();
		
		// The else branch logs and releases the semaphore; the Wi-Fi lock is never taken on that
		// path.
		if (mAccountManager != null) {
			

			// Both flags must be true for saveDownloadState to record that the download finished.
			boolean autoSyncComplete = false;
			boolean manualSyncComplete = false;
			/* Handle source id updates housekeeping */
			handleSourceIdUpdates(account);
			
			// Set to syncing here, and later changed to finished at the end or to warn by
			// broadCastUpdateFailedIntent.
			mAccountManager.setUserData(account,
	                "sync_status",
	                "sync_status_syncing");
			
			
			// Broadcast before any network work, so listeners can show that a sync has started.
			broadCastUpdateStartedIntent(account);
			
			/* Hold this for the duration of sync */
			holdWifiLock();
			
			// -1 and 0 differ, so the loop always runs at least once; localVersion is then
			// replaced by the stored "cbook_version" when one exists.
			int localVersion = -1;
			int serverVersion = 0;
			int packetNumber = 0;

			// Progress starts at 1 of 100; the auto phase moves it up to about 33.
			setAndBroadcastDownlaodProgress(1, 100);
			int updateProgress = 0;
			// Ends when the server returns the version that was sent. For example, stored 5 gets
			// back 8 and stores 8, then the next pass sends 8; if 8 comes back, 8 == 8 and the
			// loop stops.
			while(localVersion!=serverVersion) {
				Log.i(TAG, "localVersion: "+localVersion+ "\t serverVersion: "+serverVersion);
				/* Get local contact book version */
				try {
					// If reading or parsing fails, the error is reported and localVersion keeps
					// its previous value.
					String localVersionStr = mAccountManager.getUserData(account, "cbook_version");
					if(localVersionStr!=null) {
						localVersion = Integer.parseInt(localVersionStr);
					}
				} catch (ClassCastException e) {
					Log.e(TAG, "#onPerformSync ClassCastException in retrieving localverion number."
							+ e.getMessage());
					ACRA.getErrorReporter().putCustomData("cause",
							"ClassCastException in retrieving localverion number");
					ACRA.getErrorReporter().putCustomData("iid", mIntouchID);
					ACRA.getErrorReporter().putCustomData("msg", e.getMessage());
					ACRA.getErrorReporter().handleException(e);
				} catch (Exception e) {
					Log.e(TAG, "#onPerformSync Exception in retrieving localverion number"
							+ e.getMessage());
					ACRA.getErrorReporter().putCustomData("cause",
							"Exception in retrieving localverion number");
					ACRA.getErrorReporter().putCustomData("iid", mIntouchID);
					ACRA.getErrorReporter().putCustomData("msg", e.getMessage());
					ACRA.getErrorReporter().handleException(e);
				}
				
				/* Retrieving contact book from API call */
				List<Contact> users;
				
				Log.i(TAG, "Retrieving contacts now");
				try {
					JSONObject inputJson = new JSONObject();
					// The version is sent as a string, so -1 becomes "-1".
					inputJson.put("version", Integer.toString(localVersion));
					users = new ArrayList<Contact>();
					// true requests auto contacts; the call fills users and writes the response
					// status into outputData.
					boolean isSuccessful = mServrConnMgr.retrieveMyContacts(mAuthtoken, inputJson, true, users, outputData);
					int status_code = 0;
					String status = null;
					if(outputData.containsKey("status_code")) {
						status_code = Integer.parseInt(outputData.get("status_code"));
					}
					
					if(outputData.containsKey("status")) {
						status = outputData.get("status");
					}
					// Any of these fails the packet: a missing "status_code" (left at 0), a code
					// below 200, a missing status, a status other than "success" in any case, or a
					// false return. For example, 200 with "SUCCESS" passes.
					if(status_code < 200 || status == null || !status.equalsIgnoreCase("success") || !isSuccessful) {
						Log.e(TAG, "#onPerformSync API call failed.");
						// Each failure path sets warn status, counts an error, releases the
						// semaphore and the lock, and cancels the progress notification; versions
						// already stored remain, so the next sync resumes from the last saved
						// version.
						broadCastUpdateFailedIntent(account);
						syncResult.stats.numIoExceptions++;
						mIntouchIdAccMgr.decrementSyncSemaphore();
						releaseWifiLock();
						notifyFailedUpdate();
						return;
					}
					
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, "#onPerformSync IOException", e);
					broadCastUpdateFailedIntent(account);
					syncResult.stats.numIoExceptions++;
					mIntouchIdAccMgr.decrementSyncSemaphore();
					releaseWifiLock();
					notifyFailedUpdate();
					return;
				} catch (AuthenticationException e) {
					e.printStackTrace();
					broadCastUpdateFailedIntent(account);
					syncResult.stats.numAuthExceptions++;
					Log.e(TAG, "#onPerformSync AuthenticationException", e);
					mIntouchIdAccMgr.decrementSyncSemaphore();
					releaseWifiLock();
					notifyFailedUpdate();
					return;
				} catch (ParseException e) {
					e.printStackTrace();
					broadCastUpdateFailedIntent(account);
					syncResult.stats.numParseExceptions++;
					Log.e(TAG, "#onPerformSync ParseException", e);
					mIntouchIdAccMgr.decrementSyncSemaphore();
					releaseWifiLock();
					notifyFailedUpdate();
					return;
				} catch (JSONException e) {
					e.printStackTrace();
					broadCastUpdateFailedIntent(account);
					syncResult.stats.numParseExceptions++;
					Log.e(TAG, "#onPerformSync JSONException", e);
					mIntouchIdAccMgr.decrementSyncSemaphore();
					releaseWifiLock();
					notifyFailedUpdate();
					return;
				}
				
				// Read from the response just parsed, so it applies to this packet only.
				mAreContactToBeFlushed = mServrConnMgr.areContactsToBeFlushed();
				if(mAreContactToBeFlushed) {
					mConDnldRetryMgr.resetContactsDownloadRetry();
				}
				
				// Contacts whose connection status is "DELETED" are still passed to syncContacts
				// but are left out of this count.
				int userCount = 0;
				if(users.size()>0) {
					for(Contact con : users) {
						String status = con.getConnectionStatus();
						Log.i(TAG, status);
						if(status.equals("DELETED")) {
							Log.i(TAG, "This was deleted, may be the contact was yet to be accepted");
							
						} else {
							userCount++;
						}
					}
				}
				// Holds only this packet's count and is overwritten each packet, so
				// showNotification sees the count from the last auto packet.
				mAccountManager.setUserData(account, "auto_contacts_count", Integer.toString(userCount));
				mAccountManager.setUserData(account, Constants.IS_CONTACT_SYNC_CALLED_ATLEAST_ONCE, "true");
				
				/* Start Setting Message Lines */
				mServerMessageLine1 = mServrConnMgr.getServerMessageLines()[0];
				mServerMessageLine2 = mServrConnMgr.getServerMessageLines()[1];
				mServerMessageLine3 = mServrConnMgr.getServerMessageLines()[2];
				
				mAutoMsg1 = mServerMessageLine1;
				mAutoMsg2 = mServerMessageLine2;
				mAutoMsg3 = mServerMessageLine3;
				
				mAccountManager.setUserData(account, "mesg_line_1", mServerMessageLine1);
				mAccountManager.setUserData(account, "mesg_line_2", mServerMessageLine2);
				mAccountManager.setUserData(account, "mesg_line_3", mServerMessageLine3);
				/* Finished setting Message Lines */
				
				/* Start setting number of pending requests */
				mTotalPendingReq = mServrConnMgr.getTotalPendingReqs();
				// Stored as "total" for other screens to read.
				Integer totalPendingRequests = mTotalPendingReq;
				if(totalPendingRequests != null) {
					mAccountManager.setUserData(account, "total", totalPendingRequests.toString());
				}
				/* Finished setting number of pending requests */
				
				/* Start setting Auto Notification */
				mShowAutoNotification = mServrConnMgr.doShowNotification() ? 1 : 0;
				mAccountManager.setUserData(account, "show_notification", Integer.valueOf(mShowAutoNotification).toString());
				/* Finished setting Auto notification */
				
				/* Start setting Short Term PIN */
				mStPIN = mServrConnMgr.getShortTermPin();
				mAccountManager.setUserData(account, "stpin", mStPIN);
				/* Finished setting Short Term PIN */
				
				/* Start setting Message URL */
				mesgUrl = mServrConnMgr.showMesgUrl();
				mAccountManager.setUserData(account, "mesg_url", mesgUrl);
				/* Finished setting Message URL */
				
				serverVersion = mServrConnMgr.retrieveLastCBookVersion();
				
				mAccountManager.setUserData(account, "cbook_version", Integer.toString(serverVersion));

				
				Log.d(TAG, "Calling contactManager's sync contacts");
				if(users!=null) {
					// Differs from the manual-phase call only in the fifth argument, true here.
					ContactManager.syncContacts(mContext, account.name, users, mAreContactToBeFlushed, true, false);
				}
				ContactsInfoRetriever.showSyncContactInDefaultList(mContext, account);
				
				Log.i(TAG, "PACKET_SIZE AUTO contacts pushed into the native contactbook");
				packetNumber++;
				Log.i(TAG, "AUTO packetNumber: "+packetNumber);
				// Last sync time, stored as epoch milliseconds.
				String currentSyncTime = Long.toString((new Date()).getTime()); 
				mAccountManager.setUserData(account, "sync_time", currentSyncTime);
				// A packet of 10 or fewer contacts is treated as the last one; for example, 10
				// contacts ends the phase and 11 requests another packet with the new version.
				if(users.size()<=10) {
					Log.w(TAG, "#onPerformSync not requesting more AUTO contacts, as less than 10 contacts have been sent by the server.");
					autoSyncComplete = true;
					break;
				}
				// Each extra packet moves stored progress up by one while updateProgress is below
				// 33; passing -2 tells the helper to add one to the stored value.
				updateProgress++; 
				if(updateProgress < 33) { /* Update by 33 percent */
					incrementAndBroadcastDownlaodProgress(-2, 100);
				}
			}
			
			/* Finishing 33 percent at last */
			updateProgress = 33;
			
				/* This is switching to manual contats now */
			if(localVersion==serverVersion) {
				autoSyncComplete = true;
			}
			
				// Manual phase progress starts at 34 out of 100.
				setAndBroadcastDownlaodProgress(34, 100);
				/* Main contact sync loop starting again (for manual requests) */
				localVersion = MANUAL_CONTACTS_INITIAL_CBOOK_VERSION;
				serverVersion = 0;
				packetNumber = 0;
				mAreContactToBeFlushed = false;
			
			while(localVersion!=serverVersion) {
				/* Get local contact book version */
				try {
					// Unlike the auto phase, a failed read here also cancels the progress
					// notification, but the loop still goes on to request contacts.
					String localVersionStr = mAccountManager.getUserData(account, "manual_contacts_cbook_version");
					if(localVersionStr!=null) {
						localVersion = Integer.parseInt(localVersionStr);
					}
				} catch (ClassCastException e) {
					Log.e(TAG, "#onPerformSync ClassCastException in retrieving localverion number."
							+ e.getMessage());
					ACRA.getErrorReporter().putCustomData("cause",
							"ClassCastException in retrieving localverion number");
					ACRA.getErrorReporter().putCustomData("iid", mIntouchID);
					ACRA.getErrorReporter().putCustomData("msg", e.getMessage());
					ACRA.getErrorReporter().handleException(e);
					notifyFailedUpdate();
				} catch (Exception e) {
					Log.e(TAG, "#onPerformSync Exception in retrieving localverion number"
							+ e.getMessage());
					ACRA.getErrorReporter().putCustomData("cause",
							"Exception in retrieving localverion number");
					ACRA.getErrorReporter().putCustomData("iid", mIntouchID);
					ACRA.getErrorReporter().putCustomData("msg", e.getMessage());
					ACRA.getErrorReporter().handleException(e);
					notifyFailedUpdate();
				}
				
				/* Retrieve Contacts from API call */
				List<Contact> users;
				
				try {
					JSONObject inputJson = new JSONObject();
					inputJson.put("version", Integer.toString(localVersion));
					users = new ArrayList<Contact>();
					// false requests manual contacts.
					boolean isSuccessful = mServrConnMgr.retrieveMyContacts(mAuthtoken, inputJson, false, users, outputData);
					int status_code = 0;
					String status = null;
					if(outputData.containsKey("status_code")) {
						status_code = Integer.parseInt(outputData.get("status_code"));
					}
					if(outputData.containsKey("status")) {
						status = outputData.get("status");
					}
					
					if(status_code < 200 || status == null || !status.equalsIgnoreCase("success") || !isSuccessful) {
						Log.e(TAG, "#onPerformSync API call failed.");
						broadCastUpdateFailedIntent(account);
						syncResult.stats.numIoExceptions++;
						mIntouchIdAccMgr.decrementSyncSemaphore();
						releaseWifiLock();
						notifyFailedUpdate();
						// Returning here leaves "sync_status" at warn, as set by
						// broadCastUpdateFailedIntent.
						return; /* Stop here so that the warn status stays */
					}
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, "#onPerformSync IOException", e);
					broadCastUpdateFailedIntent(account);
					syncResult.stats.numIoExceptions++;
					mIntouchIdAccMgr.decrementSyncSemaphore();
					notifyFailedUpdate();
					releaseWifiLock();
					return;
				} catch (AuthenticationException e) {
					e.printStackTrace();
					broadCastUpdateFailedIntent(account);
					syncResult.stats.numAuthExceptions++;
					Log.e(TAG, "#onPerformSync AuthenticationException", e);
					mIntouchIdAccMgr.decrementSyncSemaphore();
					notifyFailedUpdate();
					releaseWifiLock();
					return;
				} catch (ParseException e) {
					e.printStackTrace();
					broadCastUpdateFailedIntent(account);
					syncResult.stats.numParseExceptions++;
					Log.e(TAG, "#onPerformSync ParseException", e);
					mIntouchIdAccMgr.decrementSyncSemaphore();
					notifyFailedUpdate();
					releaseWifiLock();
					return;
				} catch (JSONException e) {
					e.printStackTrace();
					broadCastUpdateFailedIntent(account);
					syncResult.stats.numParseExceptions++;
					Log.e(TAG, "#onPerformSync JSONException", e);
					mIntouchIdAccMgr.decrementSyncSemaphore();
					notifyFailedUpdate();
					releaseWifiLock();
					return;
				}
				
				// Checked after the request and before writing, so no manual packet is stored once
				// the user has logged out.
				if(!mIntouchIdAccMgr.isUserLoggedIn()) {
					Log.e(TAG, "User logged out in the middle, return now");
					releaseWifiLock();
					mIntouchIdAccMgr.decrementSyncSemaphore();
					return;
				}
				
				Log.d(TAG, "Calling contactManager's sync contacts for manual contacts.");
				mAreContactToBeFlushed = mServrConnMgr.areContactsToBeFlushed();
				if(mAreContactToBeFlushed) {
					mConDnldRetryMgr.resetContactsDownloadRetry();
				}
				
				// Unlike the auto count, this is the full packet size and includes any "DELETED"
				// entries.
				mAccountManager.setUserData(account, "manual_contacts_count", Integer.toString(users.size()));
				serverVersion = mServrConnMgr.retrieveLastCBookVersion();
				// A negative server version is not stored, so localVersion stays the same and the
				// next request repeats the version sent this time.
				if(serverVersion>=0) {
					// This is a check based on dummy version number.
					mAccountManager.setUserData(account, "manual_contacts_cbook_version", Integer.toString(serverVersion));
				} 
				
				
				
				// Overwritten each manual packet, so only the last packet's flag counts.
				mShowManualNotification = mServrConnMgr.doShowNotification() ? 1 : 0;
				
				mServerMessageLine1 = mServrConnMgr.getServerMessageLines()[0];
				mServerMessageLine2 = mServrConnMgr.getServerMessageLines()[1];
				mServerMessageLine3 = mServrConnMgr.getServerMessageLines()[2];
				mManualMsg1 = mServerMessageLine1;
				mManualMsg2 = mServerMessageLine2;
				mManualMsg3 = mServerMessageLine3;
				
				mAccountManager.setUserData(account, "mesg_line_1", mServerMessageLine1);
				mAccountManager.setUserData(account, "mesg_line_2", mServerMessageLine2);
				mAccountManager.setUserData(account, "mesg_line_3", mServerMessageLine3);
				
				/* Contact ids of the contacts received in this packet */
				ArrayList<Long> contactsAddedNow = new ArrayList<Long>();
				for(Contact con : users) {
					
					long createdContactId = con.getContactId();
					
					contactsAddedNow.add(new Long(createdContactId));
				}
				
				if(users!=null) {
					// false in the fifth argument marks these as manual contacts, in contrast with
					// the auto-phase call.
					ContactManager.syncContacts(mContext, account.name, users, mAreContactToBeFlushed, false, false);
				}
				
				/* Mark in TempSettings that a new contact was downloaded in this sync */
				if(users!=null && users.size()>0) {
					Log.i(TAG, "At least one contact was there, check if limit has exceeded, and show notification");
					try {
						TempSettings settings = TempSettings.getInstance();
						settings.setNewContactDownloadedInLastSync(true);
					} catch (Exception e) {
						Log.e(TAG, "Huh, couldnt even set one bit, what on earth? "+e.getMessage());
					}
				}
				
				Log.i(TAG, "PACKET_SIZE MANUAL contacts pushed into the native contactbook");
				packetNumber++;
				Log.i(TAG, "MANUAL packetNumber: "+packetNumber);
				
				ContactsInfoRetriever.showSyncContactInDefaultList(mContext, account);
				
				// Same rule as the auto phase: 10 or fewer contacts ends the manual phase.
				if(users.size()<=10) {
					Log.w(TAG, "#onPerformSync not requesting more MANUAL contacts, as less than 10 contacts have been sent by the server.");
					manualSyncComplete = true;
					break;
				}
				// updateProgress carries on from 33, so manual packets add one each to stored
				// progress until it reaches 67.
				updateProgress++; 
				if(updateProgress < 67) { /* Update up to 66 percent */
					incrementAndBroadcastDownlaodProgress(1, 100);
				}
			}
			
			if(localVersion==serverVersion) {
				manualSyncComplete = true;
			}
			
			// Checked again before any follow-up service starts or completion status is written.
			if(!mIntouchIdAccMgr.isUserLoggedIn()) {
				Log.e(TAG, "User logged out in the middle, return now");
				releaseWifiLock();
				mIntouchIdAccMgr.decrementSyncSemaphore();
				return;
			}
			
			// Released before photo downloads and follow-up services, so the lock covers only the
			// contact downloads.
			releaseWifiLock();

			// On Wi-Fi the photo service is started if it is not already running; on other
			// connections it starts only when photoDownloadingOnWifiAllowed() returns false. A
			// type of -1 is only logged.
			if(!Constants.IS_EMULATOR) {
				/* Starting  the service to download images in background */
				if(mIIDUtility.getDataConnectionType() == ConnectivityManager.TYPE_WIFI) {
					/* Check for Wifi first under any circumstances */
					startPhotoDownloaderService();
				} else {
					if(mIIDUtility.getDataConnectionType() == -1) {
						Log.e(TAG, "#onPerformSync Network type, other than mobile or WiFi has been detected.");
					}
					
					if(mIntouchIdAccMgr.photoDownloadingOnWifiAllowed()) {
						Log.e(TAG, "#onPerformSync Not downloading contact pics at this time. DownloadOnlyOnWifi prefereces has been enabled.");
					} else {
						startPhotoDownloaderService();
					}
				}
			} else {
				Log.w(TAG, "#onPerformSync Photos will not be downlaoded on emulator. Just to avoid its logs.");
			}
			
			// Progress jumps to 67 once both phases are done.
			setAndBroadcastDownlaodProgress(67, 100);
				
			// Skipped when either phase ended some other way, so the "Sync complete" notice in
			// updateNotification can only follow a download where both phases completed.
			if(autoSyncComplete && manualSyncComplete) {
				saveDownloadState();
			}
			
			// Started after every successful sync, unless the service is already running.
			startAdoption();
			
			// Runs the backup service only when its time interval has passed.
			startOmniView();
			
			// Runs before updateNotification(100), so a "Sync complete" notice posted there with
			// the same id 1 replaces this one.
			if(mShowAutoNotification == 1 || mShowManualNotification == 1) {
				showNotification(account);
			}

			// Stores the total number of native contacts after both phases have been written.
			mIntouchIdAccMgr.setTotalContactsCount(mContactsRetriever.getAllContactsCount());
			
			mAccountManager.setUserData(account,
	                "sync_status",
	                "sync_status_finished");

			// Decremented before the completion broadcast, so listeners see the semaphore already
			// released.
			mIntouchIdAccMgr.decrementSyncSemaphore();

			mConDnldRetryMgr.setContactsDownloadSuccessful();

			mContext.sendBroadcast(intentUpdateCompleted);

			// At 100 this cancels the progress notification and may post a one-time "Sync
			// complete" notice.
			updateNotification(100);

		} else {
			// Only the semaphore is released here; no status or broadcast is written.
			Log.e(TAG,
					"#onPerformSync No IntouchId account found. Account Manager is null");

			mIntouchIdAccMgr.decrementSyncSemaphore();
		}
	}

	/**
	 * Cancels progress notification id 0 on failure; any exception from the manager is logged and
	 * ignored.
	 */
	private void notifyFailedUpdate() {
		try {
			mNotifyManager.cancel(0);
		} catch(Exception e) {
			Log.i(TAG, "Failed to update notifacation "+e.getMessage());
		}
	}

	/**
	 * The achieved download state can be used for rating prompt etc.
	 */
	private void saveDownloadState() {
		// Any value other than "done", including the default "not_done", becomes "download_done";
		// updateNotification(100) reads that value to decide whether to post "Sync complete".
		try {
			String value = mIntouchIdAccMgr.getAccManagerValue("rate_prompt_done", "not_done");
			if(value == null || !value.equals("done")) {
				mIntouchIdAccMgr.setAccManagerValue("rate_prompt_done", "download_done");
			}
		} catch (Exception e) {
			Log.e(TAG, "This"+e.getMessage());
		}
		
	}

	/**
	 * Update notification with increamental progress
	 * Check if the rate prompt for rating the app is not already displayed
	 * Also if the sync complete state has already been set
	 * @param incr
	 */
	private void updateNotification(int incr) {
		// Values from 1 to 100 post progress on id 0; for example, 34 shows "In progress (34%) "
		// with the bar at 34. Zero or negative values post nothing.
		try {
			if(incr>0 && incr<101) {
				mBuilder.setContentText("In progress ("+incr+"%) ");
				mBuilder.setProgress(100, incr, false);
				Notification n = mBuilder.build();
				Intent notificationIntent = new Intent(mContext, MainApp.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_SINGLE_TOP);


				PendingIntent pendingIntent =
				        PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
				n.contentIntent = pendingIntent;

				mNotifyManager.notify(0, n);
			}
			// At 100 a "Sync complete" notice is posted on id 1 only when the sync-complete state
			// is false and "rate_prompt_done" is "download_done"; the state is then set to true,
			// so later syncs skip it. Id 0 is cancelled either way.
			if(incr==100) {
				try {
					String value = mIntouchIdAccMgr.getAccManagerValue("rate_prompt_done", "not_done");
					boolean syncUpdatedState = mIntouchIdAccMgr.getSyncCompleteState();
					if(syncUpdatedState) {
						Log.i(TAG, "Sync is completed, this would stop that clear flag for us");
					}
					if(!syncUpdatedState && (value != null && value.equals("download_done"))) {
						mIntouchIdAccMgr.setSyncCompleteState(true);
						mBuilder.setContentText("Sync complete").setProgress(0, 0, false);
					
						Notification n = mBuilder.build();
						Intent notificationIntent = new Intent(mContext, MainApp.class);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
								Intent.FLAG_ACTIVITY_SINGLE_TOP);
						PendingIntent pendingIntent =
						        PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
						n.contentIntent = pendingIntent;
						n.flags = Notification.FLAG_AUTO_CANCEL;
						mBuilder.setAutoCancel(true);
						
						mNotifyManager.notify(1, n);

					}
				} catch (Exception e) {
					Log.e(TAG, "This"+e.getMessage());
				}
				mNotifyManager.cancel(0);
			}
		} catch(Exception e) {
			Log.i(TAG, "Failed to update notifacation "+e.getMessage());
		}
	}
	
	/**
	 * Makes sure the lookup table exists (a row count of -2 means it does not), then reads the
	 * Data rows of type "CustomMimeForUpload" whose DATA2 is the account name, saves each DATA1
	 * contact id and raw contact id with a version to the table, and finally deletes those Data
	 * rows.
	 */
	private void moveDownloadedContactsToTable(ArrayList<Long> contactsAddedNow) {
		ContactsLookUpTableManager cltManager = new ContactsLookUpTableManager(mContext);
		if(cltManager.getRowsCountInTable() == -2) {
			/* The table, itself has not been created */
			ContactsLookUpTableCreator clCreator = new ContactsLookUpTableCreator(mContext);
			clCreator.createContactsBackupTable();
		}
		
		/* Parameters for Data table to select rows */
		String[] projection = new String[] {
        		ContactsContract.Data._ID,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2,
                ContactsContract.Data.RAW_CONTACT_ID
        };

        // The same selection is used for the query and the delete, so exactly the rows read are
        // removed.
        String selection = ContactsContract.Data.MIMETYPE + " = ?"
        		+ " AND " + ContactsContract.Data.DATA2 + " = ?";
        String[] selectionArgs = new String[] {
        		"CustomMimeForUpload",
        		String.valueOf(mIntouchIdAccMgr.getAccountName())
        };
        
		Log.d(TAG,
				"#moveDownloadedContactsToTable selection clause: "
						+ selection);

		/* Querying  data table */
		Cursor cur = mContext.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, projection, selection,
				selectionArgs, null);
		
		try {
			if (cur == null) {
				Log.e(TAG,
						"#moveDownloadedContactsToTable No data row found, returning ");
				return;
			}

			if (cur.getCount() == 0) {
				Log.e(TAG,
						"#moveDownloadedContactsToTable() Count was null, returning");
				return;
			}

			ContactManager cm = new ContactManager();
			
			HashMap<Integer, Integer> versionMap = cm.getVersionsForRawContactId(mContext, contactsAddedNow);
			
			ArrayList<RawContactIdVersionMap> updateCustomTable = new ArrayList<RawContactIdVersionMap>();
			
			// Rows with an empty contact id or raw contact id are skipped.
			while (cur != null && cur.moveToNext()) {
				
				String ContactId = cur.getString(cur
						.getColumnIndex(ContactsContract.Data.DATA1));
				
				Long contactIdLong = new Long(ContactId);
				
				String RawContactId = cur.getString(cur
						.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));

				if (ContactId == null || TextUtils.isEmpty(ContactId)
						|| RawContactId == null
						|| TextUtils.isEmpty(RawContactId)) {
					Log.e(TAG,
							"Either ContactId or RawContactId is null, not processing this row");
					continue;
				}
				
				Integer rawContactIdInt = new Integer(RawContactId);
				Long ContactIdLong = new Long(ContactId);
				
				// Contacts not in contactsAddedNow get version 3; listed ones take their version
				// from versionMap, looked up by raw contact id.
				int version = 3;
				if(contactsAddedNow.contains(contactIdLong)) { /* This is a contact whose record has been altered */
					version = versionMap.get(rawContactIdInt).intValue();
					Log.i(TAG, "Found version in map ");
				}
				
				Log.i(TAG, "Version "+version);
				/* Backing up contacts in the custom table */
				RawContactIdVersionMap map = new RawContactIdVersionMap(RawContactId, version);
				map.setContactId(ContactIdLong);
				updateCustomTable.add(map);
			}
			
			ContactsLookUpTableManager clt = new ContactsLookUpTableManager(mContext);
			// The table is updated before the Data rows are deleted, so a failure in the update
			// leaves the rows in place.
			clt.updateBulk(updateCustomTable);
			mContext.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, selection, selectionArgs);
			
		} catch (Exception exc) {
			// Any failure is logged and the cursor is still closed in finally.
			Log.e(TAG,
					"#moveDownloadedContactsToTable Exception msg: "
							+ exc.getMessage());
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
	}
	
	/**
	 * Starts OfflineAddNewContactService unless a service with that class name is already running.
	 */
	private void startAdoption() {
		if(!mIIDUtility.isServiceAlreadyRunning("com.eltavik.calllogscanner.OfflineAddNewContactService")) {
			Intent i = new Intent(mContext, OfflineAddNewContactService.class);
			mContext.startService(i);
		}
	}

	/**
	 * It reads progress, increments it and set it back in account manager
	 * And braodcasts it on an intent
	 * PASS -2 to advance the stored progress by one
	 */
	private void incrementAndBroadcastDownlaodProgress(int currentProgress, int max) {
		if(mIntouchIdAccMgr.isUserLoggedIn()) {
			if(currentProgress != 100) { /* If it is 100 as per current usage anyways needs to be shown that */
				// The requested value doubles as the default, so with nothing stored, -2 gives -2,
				// which becomes 0, and the result is 1.
				int resultantProgress = mIntouchIdAccMgr.getAccManagerValue("com.eltavik.contactsreceived.current_count", currentProgress);
				Log.i(TAG, "Resultant progress: "+resultantProgress);
				if(resultantProgress == -2) {
					resultantProgress = 0;
				}
				if(currentProgress != -2) {
					currentProgress = currentProgress+resultantProgress;
				}
				if(currentProgress == -2) {
					currentProgress = resultantProgress+1;
				}
			}
			
			setAndBroadcastDownlaodProgress(currentProgress, max);
		}
	}

	/**
	 * Stores current and total progress, then sends a broadcast with no extras, so receivers must
	 * read the values from the account manager.
	 */
	private void setAndBroadcastDownlaodProgress(int currentProgress, int max) {
		mIntouchIdAccMgr.setAccManagerValue("com.eltavik.contactsreceived.current_count", currentProgress);
		mIntouchIdAccMgr.setAccManagerValue("com.eltavik.contactsreceived.total_count", max);
		/* Start broadcasting this */
		
		Intent contactsReceived = new Intent("com.eltavik.contacts_received");
		mContext.sendBroadcast(contactsReceived);
		/* Update a notification */
		updateNotification(currentProgress);
	}

	/**
	 * Starts the backup service when it has never run (time 0) or more than 345600000 ms, four
	 * days, have passed.
	 */
	private void startOmniView() {
		long currentTimeLong = (new Date()).getTime();
		long omniviewLastSyncTime = mIntouchIdAccMgr.getOmniviewLastSyncTime();
		if(omniviewLastSyncTime == 0L || (currentTimeLong-omniviewLastSyncTime)>345600000L) {
			if(!mIIDUtility.isServiceAlreadyRunning("com.eltavik.contactbackup.ContactBackupService")) {
				Intent contactBackupIntent = new Intent(mContext, ContactBackupService.class);
				mContext.startService(contactBackupIntent);
			}
			// The timestamp is updated even when the service was already running, which restarts
			// the interval.
			mIntouchIdAccMgr.setOmniviewLastSyncTime(currentTimeLong);
		}
	}
	
	/**
	 * Starts PhotoDownloader only when a service with that class name is not already running.
	 */
	private void startPhotoDownloaderService() {
		if(!mIIDUtility.isServiceAlreadyRunning("net.BravaTix.contactmanagement.PhotoDownloader")) {
			Intent photoDownloader = new Intent(mContext, PhotoDownloader.class);
			mContext.startService(photoDownloader);
		} else {
			Log.w(TAG, "#startPhotoDownloaderService PhotoDownloader service is already running, not starting it again.");
		}
	}
	
	/**
	 * It is time to show a notification now.
	 */
	private void showNotification(Account account) {
		/* Notify appropriate message */
		CharSequence tickerText = null;
		CharSequence contentText = null;
		CharSequence contentTitle = null;
		String redirectURL = mesgUrl;
		
		String autoContactsCount = mAccountManager.getUserData(account, "auto_contacts_count");
		String manualContactsCount = mAccountManager.getUserData(account, "manual_contacts_count");
		if(autoContactsCount == null || autoContactsCount.equalsIgnoreCase("null")) {
			autoContactsCount = "0";
		}
		if(manualContactsCount == null || manualContactsCount.equalsIgnoreCase("null")) {
			manualContactsCount = "0";
		}
				
		// For example, auto "3" and manual "2" give a title of "5 contacts transferred".
		int totalContacts = Integer.parseInt(autoContactsCount)+Integer.parseInt(manualContactsCount);
		
		Log.i(TAG, "MESSAGES mManualMsg1: "+mManualMsg1 + " mManualMsg2: "+mManualMsg2);
		
		if(totalContacts>0) {
			if(Integer.parseInt(autoContactsCount)>0) {
				if(mAutoMsg1 != null || mAutoMsg2 != null) {
					tickerText = mAutoMsg2;
					contentText = mAutoMsg2;
					contentTitle = totalContacts+" contacts transferred";
				}
				
			} else if(Integer.parseInt(manualContactsCount)>0) {
				if(mManualMsg1 != null || mManualMsg2 != null) {
					tickerText = mManualMsg1;
					contentText = mManualMsg2;
					contentTitle = totalContacts+" contacts transferred";
				}
			}
		} else {
			if(mIntouchIdAccMgr.getNumberOfPendingRequests()>0) {
				tickerText = mAutoMsg2;
				contentText = mAutoMsg2;
				contentTitle = mAutoMsg1;
			} else {
				Log.e(TAG, "#showNotification Was about to show notification for some strange reason. But not doing so. Returning from here.");
				return;
			}
		}
		
		// Notification Code
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(ns);
		
		int icon = R.drawable.intouch_icon1;
		/* tickerText is set according to the server message lines */
		long when = System.currentTimeMillis();
		
		// Plays the default sound and vibration, and the flags below dismiss the notice on tap and
		// alert only once.
		Notification notification = new Notification(icon, tickerText, when);
		notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		
		/* Hide the notification after its selected */
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
		
		if(redirectURL != null && !redirectURL.equals("")) {
			Intent notificationIntent = new Intent(mContext, CommonWebViewActivity.class);
			/* Now set userName in redirect url */
			notificationIntent.putExtra("com.eltavik.commonwebview.url_to_open", redirectURL + "?back_link=&user="+mAccountManager.getUserData(account, "mci"));
		}
		
		Intent notificationIntent;
		// A URL containing "requests" opens the web view on that URL plus "/" as a POST; any other
		// URL, or none, opens MainApp.
		if(redirectURL != null && redirectURL.contains("requests")) {
			notificationIntent = new Intent(mContext, CommonWebViewActivity.class);
			notificationIntent.putExtra("com.eltavik.commonwebview.url_to_open", redirectURL+"/");
			notificationIntent.putExtra("com.eltavik.commonwebview.should_do_post", true);
		} else {
			notificationIntent = new Intent(mContext, MainApp.class);
		}

		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
		
		notification.setLatestEventInfo(mContext, contentTitle, contentText, contentIntent);
		// Posted on id 1, which updateNotification also uses for its "Sync complete" notice.
		mNotificationManager.notify(1, notification);

	}

	/**
	 * Not reference counted, so a single release frees it however many times it was acquired;
	 * acquire is skipped when the lock is already held.
	 */
	private void holdWifiLock() {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE); 
		if(mWifiLock  == null) {
			mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "ContactSyncAdapter");
		}
		mWifiLock.setReferenceCounted(false);
		
		if(!mWifiLock.isHeld()) {
			mWifiLock.acquire(); 
		}
	}
	
	/**
	 * Logs when no lock has been created, and releases only a lock that is held.
	 */
	private void releaseWifiLock() {
		if(mWifiLock == null) {
			Log.w(TAG, "#releaseWifiLock mWifiLock was not created previously");
		}
		if(mWifiLock != null && mWifiLock.isHeld()) {
			mWifiLock.release();
		}
	}

	/**
	 * When the flag is missing or "false", resets "cbook_version" to -1 so all auto contacts are
	 * downloaded again, then sets the flag to "true" so this happens once; the manual version is
	 * left alone.
	 */
	private void handleSourceIdUpdates(Account accounts) {
		String areRawContactsSourceIdsUpdated = mAccountManager.getUserData(accounts, "are_raw_contacts_source_id_updated");
		if(areRawContactsSourceIdsUpdated == null) {
			Log.w(TAG, "areRawContactsSourceIdsUpdated is NULL");
			Log.w(TAG, "First time login. Requesting fresh contacts."); 
		} else {
			Log.w(TAG, "areRawContactsSourceIdsUpdated: "+areRawContactsSourceIdsUpdated);
		}
		if(areRawContactsSourceIdsUpdated == null || areRawContactsSourceIdsUpdated.equalsIgnoreCase("false")) {
			/* start requesting data afresh by resetting the version for auto contacts */
			mAccountManager.setUserData(accounts, "cbook_version", Integer.toString(AUTO_CONTACTS_INITIAL_CBOOK_VERSION));
			mAccountManager.setUserData(accounts, "are_raw_contacts_source_id_updated", "true");
		}
	}

	/**
	 * Sent before any download starts.
	 */
	private void broadCastUpdateStartedIntent(Account account) {
		/*  Start broadcasting that Contact update started */
		Intent intentUpdateStarted = new Intent("net.myContactID.broadcast.sync_started");
		mContext.sendBroadcast(intentUpdateStarted);
	}
	
	/**
	 * Sets warn status and fixed message lines that replace the server's, then sends the same
	 * broadcast as a successful finish, so listeners refresh and show the warning.
	 */
	private void broadCastUpdateFailedIntent(Account account) {
		Log.i(TAG, "Setting update failed message");
		mAccountManager.setUserData(account, "sync_status", "sync_status_warn");
		mAccountManager.setUserData(account, "mesg_line_1", " Contact update failed ");
		mAccountManager.setUserData(account, "mesg_line_2", "We will try again soon");
		mAccountManager.setUserData(account, "mesg_line_3", "or update manually now.");
		mContext.sendBroadcast(intentUpdateCompleted);
	}
}
