/*
 * Fetches the signed-in user's profile from the server, choosing which part to request from a
 * numeric level. The constructor builds the account and utility helpers from the given context.
 * getSelfProfile then reads the auth token, builds a small JSON request and passes it, with an
 * output map, to ServerConnectionManager.editProfile, which fills the map.
 */
package com.eltavik.profiledisplay;

import android.content.Context;
import android.util.Log;

import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;

import java.io.IOException;
import java.util.HashMap;

import net.BravaTix.restapi.ServerConnectionManager;

import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileServerConnManager {

	private static final String TAG = "ProfileServerConnManager";
	private Context mContext;
	private IntouchIdAccountManager mIIDAccMgr;
	private IntouchIdUtility mIIDUtility;

	public ProfileServerConnManager(Context ctx) {

		mContext = ctx;
		mIIDAccMgr = new IntouchIdAccountManager(mContext);
		mIIDUtility = new IntouchIdUtility(mContext);
	}

	/**
	 * Returns the map filled by editProfile, or null when any exception is thrown during the
	 * request, so callers must check for null before reading keys.
	 */
	public HashMap<String, String> getSelfProfile(int editLevel){
		
		HashMap<String, String> outputData = new HashMap<String, String>();
		String authToken = mIIDAccMgr.getAuthToken();
		/* Prepare server JSON request data */
		JSONObject serverInputJson = new JSONObject();

		// Levels 1 and 2 ask for the "avatar" and "phone" keys of the "personal" id, and level 3
		// asks for "all" with an empty id. Any other level matches no case, so an empty JSON
		// object is sent; for example, editLevel 0 sends {}.
		switch(editLevel){
		
		case 1:
			try {
				serverInputJson.put("key", "avatar");
				serverInputJson.put("id", "personal");
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e1){
				e1.printStackTrace();
			}
			break;
			
		case 2:
			try {
				serverInputJson.put("key", "phone");
				serverInputJson.put("id", "personal");
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e1){
				e1.printStackTrace();
			}
			break;
			
		case 3:
			try {
				serverInputJson.put("key", "all");
				serverInputJson.put("id", "");
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e1){
				e1.printStackTrace();
			}
			break;
		}
		
		/* Perform server connection */
		try{
			// A new connection manager is built on every call, using the current app version name.
			ServerConnectionManager serConnMgr = new ServerConnectionManager(
					mIIDUtility.getApplicationVersionName(), mContext);
			serConnMgr.editProfile(authToken, serverInputJson, outputData);
		} catch (AuthenticationException e) {
			e.printStackTrace();
			Log.e(TAG,"#getSelfProfile AuthenticationException " + e.getMessage());
			outputData = null;
		} catch (ParseException e) {
			e.printStackTrace();
			Log.e(TAG,"#getSelfProfile ParseException " + e.getMessage());
			outputData = null;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG,"#getSelfProfile JSONException " + e.getMessage());
			outputData = null;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG,"#getSelfProfile IOException " + e.getMessage());
			outputData = null;
		} catch (Exception e){
			e.printStackTrace();
			Log.e(TAG,"#getSelfProfile Strange Exception " + e.getMessage());
			outputData = null;
		}
		
		return outputData;
	}
}
