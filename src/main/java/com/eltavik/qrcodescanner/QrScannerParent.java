/*
 * Base activity for screens that launch the QR scanner or the add-contact activity and handle what
 * they return. For the add-contact request, a true return flag while online triggers a manual
 * contacts sync. For the scanner request, it reads the scanned id and, if offline, waits briefly
 * for a connection. When online it opens the Profile screen for that id; otherwise it asks the
 * user whether to queue the add for later. Connectivity checks and the progress dialog go through
 * the IntouchIdUtility made in onCreate.
 */
package com.eltavik.qrcodescanner;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.offlinechannel.OfflineChannelManager;
import com.eltavik.profiledisplay.Profile;

/**
 * Base activity that handles the results returned by the QR code scanner.
 */

public class QrScannerParent extends Activity {
	private static final String TAG = "QrScannerParent";

	// Activity requests codes
	protected static final int CADD_ACTIVITY_RETURN = 0;

	// request code for SCAN QR CODE activity
	protected static final int CADD_ACTIVITY_SCANQR_RETURN = 1;

	private IntouchIdUtility mIIDUtility;
	private IntouchIdAccountManager mIIDAccMgr;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both helpers are built here, and onActivityResult and onResume rely on them being
		// non-null.
		mIIDUtility = new IntouchIdUtility(this);
		mIIDAccMgr = new IntouchIdAccountManager(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("QrScannerParent", "data: "+data);

		// A null data intent, such as from a cancelled activity, skips both branches.
		if (requestCode == CADD_ACTIVITY_RETURN && data != null) {
			boolean result = data.getBooleanExtra(
					"net.myContactID.users.cadd_return_bool", false);
			if (result == true && mIIDUtility.isInternetConnected()) {
				callManualContactsUpdate();
			}
		}
		
		if (requestCode == CADD_ACTIVITY_SCANQR_RETURN && data != null) {
			
			String mci_to_add = data.getStringExtra("net.myContactID.users.cadd_mci_to_add");
			
			// Connectivity is checked again after the wait, so a connection that comes up within
			// it still takes the online path.
			if (!mIIDUtility.isInternetConnected()) {
				waitForInternetConnection();
			}
			
			if (mIIDUtility.isInternetConnected()) {
				// addContactForIID already dismisses this dialog, and the extra dismiss below does
				// no more than repeat that.
				mIIDUtility.showProgressDialog("Connecting... Please wait");
				Log.i(TAG, "after showProgDia called." + mci_to_add);
				addContactForIID(mci_to_add);
				mIIDUtility.dismissProgressDialog();
			} else {
				addOfflineConnection(mci_to_add);
			}
		}
	}
	
	/**
	 * Polls 20 times at 100 ms and stops early once connected. The call runs on the thread that
	 * delivered onActivityResult, which it blocks for the wait. An interrupted sleep still counts
	 * as one of the 20 steps.
	 */
	private void waitForInternetConnection() {
		if (!mIIDUtility.isInternetConnected()) {
			int i = 0;
			//For maximum of 2 seconds
			while (i < 20 && !mIIDUtility.isInternetConnected()) {
				try {
					Thread.currentThread().sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				i++;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any dialog left showing, for example after returning from the Profile screen.
		mIIDUtility.dismissProgressDialog();
	}

	//Google Analytics integration code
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


	// Manually refresh the contacts
	private void callManualContactsUpdate() {
		// Only the first account of this type is synced, and nothing happens if there is none.
		AccountManager accMgr = AccountManager.get(getApplicationContext());
		Account[] acc = accMgr
				.getAccountsByType("net.mycontactid.accountsync");

		if (acc != null && acc.length > 0) {
			// Pass the settings flags by inserting them in a bundle
			Bundle settingsBundle = new Bundle();
			// SYNC_EXTRAS_MANUAL makes the sync framework treat this as a user request, ignoring
			// backoff and auto-sync settings.
			settingsBundle.putBoolean(
					ContentResolver.SYNC_EXTRAS_MANUAL, true);
			ContentResolver.requestSync(acc[0], ContactsContract.AUTHORITY,
					settingsBundle);
		}
	}

	// METHOD TO ADD OFFLINE CONNECTION WITH A CONTACT UPON DISCONNECTION
	protected void addOfflineConnection(final String idToAdd) {

		// The dialog cannot be dismissed by back or an outside tap, so the user must pick Yes or
		// No.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String logoutMessage = "You are currently offline. Do you want to add this contact when your device is connected to internet?";
		builder.setMessage(logoutMessage)
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								OfflineChannelManager oflChanlMrg = new OfflineChannelManager(QrScannerParent.this);
								// The toast shown next depends only on whether the queue accepted
								// the entry.
								boolean result =  oflChanlMrg.addToOfflineChannel(3, mIIDUtility.getAddContactJson(idToAdd, false));

								if (result) {
									mIIDUtility
									.showToastMessage("Thank you. You will be connected to this user when you go online");
								} else {
									mIIDUtility.showToastMessage("Error adding connection when you are offline");
								}
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	// METHOD TO ADD CONTACT TO CONTACT LIST
	private void addContactForIID(String idToGetInfoOf) {
		mIIDUtility.dismissProgressDialog();
		startContactInfoActivity(idToGetInfoOf);
	}

	/**
	 * Profile receives the scanned id under the ID_TO_ADD extra.
	 */
	private void startContactInfoActivity(String idToGetInfoOf) {
		Intent intent = new Intent(this, Profile.class);
		intent.putExtra("ID_TO_ADD", idToGetInfoOf);
		startActivity(intent);
	}

}
