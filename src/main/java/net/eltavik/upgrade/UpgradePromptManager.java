/*
 * Compares the number of managed contacts with the user's contact limit and warns when the gap is
 * small. The limit is the stored positive value. Otherwise it comes from a server user-state call,
 * falling back to 10000, or 100 under the emulator flag, when no limit comes back.
 * manageUpgradeLimits checks "limit reached" first, then "fewer than 100 left". It then posts a
 * notification or starts the prompt activity, and stores whether either warning applied.
 */
package net.eltavik.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.util.Log;

import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;

import java.util.HashMap;

import net.BravaTix.Constants;
import net.BravaTix.R;
import net.BravaTix.restapi.ServerConnectionManager;

import org.json.JSONObject;

public class UpgradePromptManager {
	
	ContactsInfoRetriever mContactInfoRetriever;
	Context mContext;
	IntouchIdAccountManager mIIDManger;
	IntouchIdUtility mIIDUtility;
	ServerConnectionManager mSrvConnManager;
	
	/**
	 * Action codes for manageUpgradeLimits. Any other value still updates the stored warning state
	 * but shows nothing.
	 */
	public static final int UPGRADE_NOTIFICATION = 0;
	public static final int UPGRADE_PROMPT = 1;
	
	private static final String TAG = "UpgradePromptManager";
	
	public UpgradePromptManager(Context context) {
		mContext = context;
		mContactInfoRetriever = new ContactsInfoRetriever(mContext);
		mIIDManger = new IntouchIdAccountManager(context);
		mIIDUtility = new IntouchIdUtility(mContext);
		mSrvConnManager = new ServerConnectionManager(mIIDUtility.getApplicationVersionCode(), context);
	}
	
	public int getTotalManagedContacts() {
		return mContactInfoRetriever.getTotalManagedContactsCount();
	}
	
	/**
	 * A stored positive limit is returned without network access. A fetched limit is saved, so
	 * later calls can skip the server.
	 */
	public int maxCountOfContactsAllowed() {
		int maxCountLimitForUser = 0;
		try {
			maxCountLimitForUser = mIIDManger.getMaxCountLimitForUser();
			// Zero or a negative value counts as "not stored".
			if(maxCountLimitForUser <= 0 ) {
				Log.i(TAG, "There was no value in storage, we are calling api if net exists");	
				if (!mIIDUtility.isInternetConnected()) {
					return 10000;
				} else {

					// The user-state request runs on the calling thread, so StrictMode is relaxed
					// for that thread first.
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
							.permitAll().build();
					StrictMode.setThreadPolicy(policy);

					HashMap<String, Object> outputData = new HashMap<String, Object>();
					mSrvConnManager.getUserState(
							mIIDManger.getAuthToken(), new JSONObject(),
							outputData);
					if (outputData.containsKey("limits")) {
						// If "limits" holds another type, the cast throws, and the catch below
						// returns 10000.
						HashMap<String, String> limits = (HashMap<String, String>) outputData
								.get("limits");
						if (limits.containsKey("contacts")) {
							String limitString = limits.get("contacts");
							// A non-numeric "contacts" value throws NumberFormatException and also
							// ends in the 10000 fallback.
							Integer limitInt = Integer.parseInt(limitString);
							mIIDManger.setMaxCountLimitForUser(limitInt);
							return limitInt;
						}
					}
					// The emulator value of 100 applies only when online and the reply lacks a
					// contacts limit. The offline path returns 10000 even on the emulator.
					if (Constants.IS_EMULATOR) {
						return 100;
					}
					return 10000;
				}

			}

		} catch (Exception e) {
			Log.e(TAG, "Send reports here, failed to get count for total number of allowed contacts");
			return 10000;
		}
		
		return maxCountLimitForUser;
	}
	
	public boolean isManagedContactsLimitReaching() {
		// Example: limit 10000 with 9950 managed gives 50 < 100, which is true. Being at or over
		// the limit is also true here. Each call recomputes the limit and may reach the server.
		if((this.maxCountOfContactsAllowed()) - this.getTotalManagedContacts()<100) {
			Log.i(TAG, "Less than 100 contacts remaining, show prompt");
			return true;
		}
		
		return false;
	}
	
	public boolean isManagedContactsLimitReached() {
		
		// Example: limit 500 with 500 managed gives 0, which is true; any count over the limit
		// gives a negative value, which is also true.
		if((this.maxCountOfContactsAllowed()) - this.getTotalManagedContacts()<=0) {
			Log.i(TAG, "Less than 100 contacts remaining, show prompt");
			return true;
		}
		
		return false;
	}
	
	public boolean isAnyLimitReaching() {
		
		// The emulator flag alone makes this true. Because a reached limit also counts as
		// reaching, the result depends only on the flag and the "reaching" check.
		if(Constants.IS_EMULATOR || isManagedContactsLimitReached() || isManagedContactsLimitReaching()) {
			return true;
		}
		
		return false;
	}
	
	public void manageUpgradeLimits (int action) {
		boolean atLeastOneWarning = false;
		
		// The reached check must come first, since isManagedContactsLimitReaching is also true
		// once the limit is hit.
		if( isManagedContactsLimitReached() || Constants.IS_EMULATOR) {
			
			Intent notificationIntent = new Intent(mContext, UpgradePrompt.class);
			notificationIntent.putExtra("upgrade_message_for_intent", "Limit reached for number of contacts you can sync. Kindly upgrade soon.");
			// Request code 0 with FLAG_UPDATE_CURRENT means an existing matching PendingIntent is
			// reused with these extras. Each branch carries its own message.
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			if (action == UpgradePromptManager.UPGRADE_NOTIFICATION) {
				Log.i(TAG, "Upload limit reached, showing prompt");
				// Get NotificationManager reference
				NotificationManager mNotificationManager = (NotificationManager) mContext .getSystemService(Context.NOTIFICATION_SERVICE);
				// Instantiate the Notification
				int icon = R.drawable.intouch_icon1;
				// The reached notification uses id 2 and the reaching one uses id 1, so a later
				// reached notice doesn't replace an earlier reaching one.
				Notification notification = new Notification(icon, "Sync Limit Reached", System.currentTimeMillis());
				// Define the Notification's expanded message and Intent
				notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
				// Assigning flags replaces any existing flags. Auto-cancel removes the notice on
				// tap, and only-alert-once silences sound and vibration when the same id is
				// re-posted.
				notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
				notification.setLatestEventInfo(mContext,"Upgrade", "You have reached your maximum contact limit, please upgrade", contentIntent);
				// Pass the Notification to the NotificationManager:
				mNotificationManager.notify(2, notification);
			} else if (action == UpgradePromptManager.UPGRADE_PROMPT){
	    		mContext.startActivity(notificationIntent);
	    	}
			atLeastOneWarning = true;
		} else if( isManagedContactsLimitReaching()) {
			
			Intent notificationIntent = new Intent(mContext, UpgradePrompt.class);
			notificationIntent.putExtra("upgrade_message_for_intent", "You are reaching the limit for number of contacts you can sync. Kindly upgrade soon.");
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			if (action == UpgradePromptManager.UPGRADE_NOTIFICATION) {
				Log.i(TAG, "Upload limit reaching, showing prompt");
				// Get NotificationManager reference
				NotificationManager mNotificationManager = (NotificationManager) mContext .getSystemService(Context.NOTIFICATION_SERVICE);
				// Instantiate the Notification
				int icon = R.drawable.intouch_icon1;
				Notification notification = new Notification(icon, "Sync Upgrade Limit Reaching", System.currentTimeMillis());
				// Define the Notification's expanded message and Intent
				notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
				notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
				notification.setLatestEventInfo(mContext,"Upgrade", "You are reaching your maximum contact limit, please upgrade", contentIntent);
				// Pass the Notification to the NotificationManager:
				mNotificationManager.notify(1, notification);
			} else if (action == UpgradePromptManager.UPGRADE_PROMPT){
	    		mContext.startActivity(notificationIntent);
	    	}
			atLeastOneWarning = true;
		} 
		
		// The warning state is written on every call, so it is cleared again once neither
		// condition holds.
		if(atLeastOneWarning) {
			mIIDManger.setShowUpgradeWarningState(true);
		} else {
			mIIDManger.setShowUpgradeWarningState(false);
		}
	}
}
