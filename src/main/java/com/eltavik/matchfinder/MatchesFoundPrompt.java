package com.eltavik.matchfinder;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.offlinechannel.ChannelDataProcessor;
import com.eltavik.offlinechannel.OfflineChannelAPI;
import com.eltavik.offlinechannel.OfflineChannelManager;

import java.util.ArrayList;

import net.BravaTix.R;
import net.BravaTix.restapi.ServerConnectionManager;

/**
 * Lists the contacts found by the match finder. OK queues an add-contact request for all of them
 * and Cancel queues nothing; both dismiss notification 9 and close the activity.
 */
public class MatchesFoundPrompt extends Activity
{
	private static final String TAG = "MatchesFoundPrompt";
	private ListView mContactListView;
	private CustomArrayAdapter mAdapter;
	MatchFinderTableManager mMatchFinderTableMgr;
	private IntouchIdAccountManager mIIDAccountMgr;
	private IntouchIdUtility mIIDUtility;
	private OfflineChannelManager mOfflineChannelMgr;
	private Button mAddMatchedContacts;
	private Button mCancelAddMatchedContacts;
	ServerConnectionManager mServerConnManager;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matches_found_prompt);				
		
		mMatchFinderTableMgr = new MatchFinderTableManager(this);
		mIIDAccountMgr= new IntouchIdAccountManager(this);
		mOfflineChannelMgr = new OfflineChannelManager(this);
		mIIDUtility = new IntouchIdUtility(this);
		mContext = this;		
		// Declared final so the OK listener and the background thread it starts can use the same
		// list.
		final ArrayList<MatchedContactsItem> matchedContactNames = mMatchFinderTableMgr.getAllMatchedContactNames();
	    for(int i = 0; i < matchedContactNames.size(); i++)
	    {
	    	MatchedContactsItem item = matchedContactNames.get(i);
	    }
		    
		mContactListView = (ListView) findViewById(R.id.matchedContactsListView);
		mContactListView.setAdapter(new ArrayAdapter<MatchedContactsItem>(this, R.layout.matching_contact_list_item, matchedContactNames));
		
		//futher configure the listview
		mAdapter = new CustomArrayAdapter(this, R.layout.matching_contact_list_item, matchedContactNames);
		// The list view keeps this CustomArrayAdapter because it is the last adapter set.
		mContactListView.setAdapter(mAdapter);
		
		//buttons to add/cancel adding contacts...
		mAddMatchedContacts = (Button) findViewById(R.id.addMatchedContacts);
		mCancelAddMatchedContacts = (Button) findViewById(R.id.cancelAddMatchedContacts);
		mAddMatchedContacts.setOnClickListener(new Button.OnClickListener() 
		{
			public void onClick(View v) 
			{
				//add the contacts on a new thread
				//close this
				addContacts(matchedContactNames);
								
				EasyTracker tracker = EasyTracker.getInstance(mContext);
		        tracker.send(MapBuilder
		                .createEvent("android_app",     // Event category (required)
		                             "match_found_ok",  // Event action (required)
		                             "Ok button in the MatchFinder activity has been clicked.",   // Event label
		                             null)            // Event value
		                .build()
		            );
		        
				// Cancels by id, so 9 has to be the id the match notification was posted with; if
				// nothing with that id is showing, this does nothing.
				removeNotification();
				finish();
			}
		});
		
		mCancelAddMatchedContacts.setOnClickListener(new Button.OnClickListener() 
		{
			public void onClick(View v) 
			{
				EasyTracker tracker = EasyTracker.getInstance(mContext);
		        tracker.send(MapBuilder
		                .createEvent("android_app",     // Event category (required)
		                             "match_found_cancel",  // Event action (required)
		                             "Cancel button in the MatchFinder activity has been clicked.",   // Event label
		                             null)            // Event value
		                .build()
		            );
		        removeNotification();
				finish();
				
			}
		});
		
	}
	
	@Override
	public void onStart() 
	{
	   super.onStart();
	   // activityStart here and activityStop in onStop must stay paired so analytics sees when
	   // this screen opens and closes.
	   EasyTracker.getInstance(this).activityStart(this);
	}

	 @Override
	 public void onStop() 
	 {
	   super.onStop();
	   EasyTracker.getInstance(this).activityStop(this);
	 }
	
	private void removeNotification()
	{
		NotificationManager notificationManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
		notificationManager.cancel(9);
	}
	
	private void addContacts(final ArrayList<MatchedContactsItem> matchedContactNames)
	{
		// Kept off the main thread because every addToOfflineChannel call opens and writes the
		// database.
		Thread contactAdder = new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				mServerConnManager = new ServerConnectionManager(mIIDUtility.getApplicationVersionName(), mContext);
				
				String authToken = mIIDAccountMgr.getAuthToken();
				
				String serverResponseMessage = new String();
				for (int i = 0; i < matchedContactNames.size(); i++)
				{
					MatchedContactsItem contact = matchedContactNames.get(i);
					String idToConnectTo = contact.getIID();
					
					// Each call only stores the request; the server is contacted later by
					// ChannelDataProcessor.
					mOfflineChannelMgr.addToOfflineChannel(OfflineChannelAPI.API_ADD_CONTACT, mIIDUtility.getAddContactJson(idToConnectTo, false)); 
				}
				
				//start the offline channel processor if online and not already running
				if(mIIDUtility.isInternetConnected())
				{
					if(!mIIDUtility.isServiceAlreadyRunning("com.eltavik.offlinechannel.ChannelDataProcessor"))
					{
						// MatchesFoundPrompt.this is needed because a bare this here is the
						// Runnable, not a Context.
						Intent i = new Intent(MatchesFoundPrompt.this, ChannelDataProcessor.class);
				    	startService(i);
					}						
				}
			}
		});
		
		contactAdder.start();
	}
}
