/*
 * Tracks a contacts-download retry counter that is stored through the account manager under one
 * key, and uses it to decide whether to start another manual contacts update.
 * resetContactsDownloadRetry arms the counter at -1. Each forced download that runs lowers it by
 * one, and setContactsDownloadSuccessful writes 1, which ends the retries.
 */
package net.BravaTix.contactmanagement;

import android.content.Context;
import android.util.Log;

import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;

public class ContactDownloadRetryManager {

	private static final String TAG = "ContactDownloadRetryManager";
	
	public static final int RETRY_CONTACTS_DOWNLOAD_BARRIER_CONDITION = -5;
	public static final int RETRY_CONTACTS_DOWNLOAD_COMPLETE = 1;
	
	public static String IS_CONTACTS_DOWNLOAD_SUCCESSFUL = "com.eltavik.constant.is_contacts_download_successful";
	private IntouchIdAccountManager mIntouchIdAccMgr;
	private IntouchIdUtility mIIDUtility;
	private Context mContext;
	
	public ContactDownloadRetryManager(Context ctx){
		mContext = ctx;
		mIntouchIdAccMgr = new IntouchIdAccountManager(mContext);
		mIIDUtility = new IntouchIdUtility(mContext);
	}

	/*
	 * Retries the manual contacts download until it is marked complete or the
	 * retry counter has dropped to the barrier value.
	 */
	public void startForcedContactsDownload(){
		// Reading with a default of 1 means a counter that was never set is treated as complete,
		// so nothing runs.
		int downloadRetryCounter = mIntouchIdAccMgr.getAccManagerValue(IS_CONTACTS_DOWNLOAD_SUCCESSFUL, RETRY_CONTACTS_DOWNLOAD_COMPLETE);
		Log.d(TAG, "#startForcedContactsDownload downloadRetryCounter: "+downloadRetryCounter);
		// After a reset with no other writes, runs happen at -1, -2, -3 and -4; the fourth run
		// leaves -5, which fails the barrier test, so at most four runs follow one reset.
		if(downloadRetryCounter != RETRY_CONTACTS_DOWNLOAD_COMPLETE && downloadRetryCounter > RETRY_CONTACTS_DOWNLOAD_BARRIER_CONDITION){
			mIIDUtility.callManualContactsUpdate();
			decrementSyncCounter();
		}
	}
	
	private void decrementSyncCounter(){
		int downloadRetryCounter = mIntouchIdAccMgr.getAccManagerValue(IS_CONTACTS_DOWNLOAD_SUCCESSFUL, -1);
		downloadRetryCounter = downloadRetryCounter - 1;
		mIntouchIdAccMgr.setAccManagerValue(IS_CONTACTS_DOWNLOAD_SUCCESSFUL, downloadRetryCounter);
	}
	
	public void setContactsDownloadSuccessful(){
		mIntouchIdAccMgr.setAccManagerValue(IS_CONTACTS_DOWNLOAD_SUCCESSFUL, RETRY_CONTACTS_DOWNLOAD_COMPLETE);
	}
	
	public void resetContactsDownloadRetry(){
		mIntouchIdAccMgr.setAccManagerValue(IS_CONTACTS_DOWNLOAD_SUCCESSFUL, -1);
	}
	
}
