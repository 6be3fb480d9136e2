/*
 * Sends one phone-number lookup to the server and returns the response object it fills, or null on
 * failure. Each call to queryServer creates fresh account-manager and utility helpers and builds a
 * connection manager from the app's version name. It then wraps the number and the in-phone flag
 * in a JSON body and passes an empty ServerResponse to the connection manager to be filled in.
 * Errors while building the body or during the request are logged and become a null return, so
 * callers must check for null before reading the response.
 */
package com.eltavik.calllogscanner;

import android.content.Context;
import android.util.Log;

import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;

import java.io.IOException;

import net.BravaTix.restapi.ServerConnectionManager;

import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerQueryByPhone {

	private static final String TAG = "ServerQueryByPhone";

	private static final String JSON_KEY_NUMBER = "number";
	private static final String JSON_KEY_IN_PHONE = "in_phone";
	
	private Context mContext;

	private IntouchIdAccountManager mIntouchIdAccMgr;
	private IntouchIdUtility mIntouchIdUtility;
	
	public ServerQueryByPhone(Context ctx){
		mContext = ctx;
	}


	/**
	 * The returned object is the one queryByPhone filled in. Example: number "5551234" with
	 * inPhone true sends a body with "number" set to "5551234" and "in_phone" set to true.
	 */
	public ServerResponse queryServer(String cleanPhoneNumber, boolean inPhone){

		ServerResponse serverResp = new ServerResponse();

		mIntouchIdAccMgr = new IntouchIdAccountManager(mContext);
		mIntouchIdUtility = new IntouchIdUtility(mContext);
		
		ServerConnectionManager serverConnManager = new ServerConnectionManager(mIntouchIdUtility.getApplicationVersionName(),
				mContext);
		
		JSONObject inputJson = new JSONObject();
		try{
			inputJson.put(JSON_KEY_NUMBER, cleanPhoneNumber);
			inputJson.put(JSON_KEY_IN_PHONE, inPhone);
		}
		catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG,"#queryServer JSONException Error while preparing API input JSON, reason : " + e.getMessage());
			return null;
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG,"#queryServer Strange Exception while preparing API input JSON, reason : " + e.getMessage());
			return null;
		}

		try {
			// The auth token is fetched inside this try, so a failure to obtain it is caught below
			// and yields null, like a failed request.
			serverConnManager.queryByPhone(mIntouchIdAccMgr.getAuthToken(), inputJson, serverResp);
		}
		catch (AuthenticationException e) {
			e.printStackTrace();
			Log.e(TAG,"#queryServer Error authenticating, reason : " +e.getMessage());
			serverResp = null;
		}
		catch (ParseException e) {
			e.printStackTrace();
			Log.e(TAG,"#queryServer ParseException Error, reason : " + e.getMessage());
			serverResp = null;
		}	
		catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG,"#queryServer JSONException Error, reason : " +e.getMessage());
			serverResp = null;
		}	
		catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG,"#queryServer IOException Error, reason : " + e.getMessage());
			serverResp = null;
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG,"#queryServer Exception Error, reason : " + e.getMessage());
			serverResp = null;
		}

		return serverResp;
	}


}
