/*
 * Runs as the Android sync adapter that fetches the user's contacts from the server and hands them
 * to ContactManager.syncContacts for the syncing account's name. onPerformSync gets an auth token,
 * asks ServerConnectionManager to fill the users list and a status map, then passes on any
 * contacts it fetched. I/O, authentication and parse errors are counted in SyncResult and end the
 * sync early; a failed status is only logged.
 */
package net.BravaTix.contactmanagement;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.eltavik.contact.Contact;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.BravaTix.restapi.ServerConnectionManager;

import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomSyncAdapter extends AbstractThreadedSyncAdapter {
	private static final String TAG = "CustomSyncAdapter";
	public ServerConnectionManager mServrConnMgr = null;
	private Context mContext = null;
	/**
	 * retrieveMyContacts fills this during onPerformSync and it is read after the try block; each
	 * sync makes a new list.
	 */
	ArrayList<Contact> users = null;
	public CustomSyncAdapter(Context context, boolean autoInitialize) {

		super(context, autoInitialize);

		IntouchIdUtility mIIDUtility = new IntouchIdUtility(context);
		mServrConnMgr = new ServerConnectionManager(mIIDUtility.getApplicationVersionName(),
				context);
		mContext = context;

	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) {
		try {
			JSONObject inputJson = new JSONObject();
			inputJson.put("version", Integer.toString(-1));
			users = new ArrayList<Contact>();
			String mAuthtoken = new IntouchIdAccountManager(mContext).getAuthToken();

			HashMap<String, String> outputData = new HashMap<String, String>();

			boolean isSuccessful = mServrConnMgr.retrieveMyContacts(mAuthtoken, inputJson, false,
					users, outputData);
			int httpStatus = 0;
			String status = null;

			// Both keys are optional. Without status_code, httpStatus stays 0, and without status
			// the value stays null; either counts as a failure below.
			if (outputData.containsKey("status_code")) {
				httpStatus = Integer.parseInt(outputData.get("status_code"));
			}
			if (outputData.containsKey("status")) {
				status = outputData.get("status");
			}

			// A failure here only logs: execution still reaches the sync step below with whatever
			// contacts were collected.
			if (httpStatus < 200 || status == null || !status.equalsIgnoreCase("success")
					|| !isSuccessful) {
				Log.e(TAG, "#onPerformSync API call failed.");
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The SyncResult counters are how the sync framework learns of the failure; returning
			// skips writing contacts.
			syncResult.stats.numIoExceptions++;
			return;
		} catch (AuthenticationException e) {
			e.printStackTrace();
			syncResult.stats.numAuthExceptions++;
			return;
		} catch (ParseException e) {
			e.printStackTrace();
			syncResult.stats.numParseExceptions++;
			return;
		} catch (JSONException e) {
			e.printStackTrace();
			syncResult.stats.numParseExceptions++;
			return;
		}
		Log.d(TAG, "Calling contactManager's sync contacts for manual contacts.");
		
		// A null or empty list writes nothing. Otherwise all fetched contacts are passed on.
		if(users!=null && users.size()>=1){
			ContactManager.syncContacts(mContext, account.name, users, false, false, false);
		}

	}
}
