package com.eltavik.matchfinder;

import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.offlinechannel.ChannelDataProcessor;
import com.eltavik.offlinechannel.OfflineChannelAPI;
import com.eltavik.offlinechannel.OfflineChannelManager;

import java.util.ArrayList;

/**
 * Queues an add-contact request for every matched contact, then starts ChannelDataProcessor if the
 * device is online.
 */
public class MatchesConnectorService extends IntentService
{
	private static final String TAG = "MatchesConnectorService";
	private MatchFinderTableManager mMatchFinderTableManager;
	private OfflineChannelManager mOfflineChannelMgr;
	private IntouchIdUtility mIIDUtility;
	private IntouchIdAccountManager mIntouchIdAccountManager;
	AccountManager mAccountMgr;
	
	public MatchesConnectorService()
	{
		super("MatchesConnectorService");
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{				
		Log.i(TAG, "#onHandleIntent MatchesConnectorService has been started");
		// onHandleIntent runs on the IntentService worker thread, so the database reads and writes
		// made by these helpers stay off the main thread.
		mIntouchIdAccountManager = new IntouchIdAccountManager(this);
		mMatchFinderTableManager = new MatchFinderTableManager(this);
		mOfflineChannelMgr = new OfflineChannelManager(this);
		mIIDUtility = new IntouchIdUtility(this);
		ArrayList<MatchedContactsItem> matchedContactsItemArray = mMatchFinderTableManager.getAllMatchedContactNames();
		addContacts(matchedContactsItemArray);
	}
	
	private void addContacts(ArrayList<MatchedContactsItem> matchedContactNames)
	{
		String serverResponseMessage = new String();
		for (int i = 0; i < matchedContactNames.size(); i++)
		{
			MatchedContactsItem contact = matchedContactNames.get(i);
			String idToConnectTo = contact.getIID();

			// This only stores the request in the offline table; nothing reaches the server until
			// ChannelDataProcessor runs. A false return for one contact is not checked, so the
			// loop always continues.
			mOfflineChannelMgr.addToOfflineChannel(OfflineChannelAPI.API_ADD_CONTACT, mIIDUtility.getAddContactJson(idToConnectTo, false)); 
		}
		
		//start the offline channel processor if online and not already running
		if(mIIDUtility.isInternetConnected())
		{
			// When offline, or when the processor is already running, nothing is started here and
			// the queued rows stay in the table.
			if(!mIIDUtility.isServiceAlreadyRunning("com.eltavik.offlinechannel.ChannelDataProcessor"))
			{
				Intent i = new Intent(this, ChannelDataProcessor.class);
		    	startService(i);
			}
		}
	}
}
