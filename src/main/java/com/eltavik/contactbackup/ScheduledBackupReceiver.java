/*
 * Starts the contact backup service whenever this receiver gets a broadcast, unless the utility
 * reports that service is already running. onReceive stores the context and utility in fields
 * before calling startOmniview, which reads them, so that order is required.
 */
package com.eltavik.contactbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.eltavik.helperclasses.IntouchIdUtility;

public class ScheduledBackupReceiver extends BroadcastReceiver {
	private static final String TAG = "ScheduledBackupReceiver";

	private Context mContext;

	/**
	 * Stores the context and utility, logs the broadcast and starts the backup. TIME falls back to
	 * -1 when the extra is absent.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		mIIDUtility = new IntouchIdUtility(mContext);
		
		Log.i(TAG, "#onReceive Running the scheduled backup now. Action: " + intent.getAction() + " time: " + intent.getLongExtra("TIME", -1));
		startOmniview();
	}

	private IntouchIdUtility mIIDUtility;
	
	private void startOmniview()
	{
		// The service is matched by its fully qualified class name as a string, so moving or
		// renaming the service class requires changing it here.
		if (!mIIDUtility.isServiceAlreadyRunning("com.eltavik.contactbackup.ContactBackupService"))
		{
			Intent contactBackupIntent = null;
			contactBackupIntent = new Intent(mContext, ContactBackupService.class);
			mContext.startService(contactBackupIntent);
	    }
	    else
	    {
	    	Log.i(TAG, "#startOmniview Omniview already in progress. Not starting it again.");
	    }
	}	
}
