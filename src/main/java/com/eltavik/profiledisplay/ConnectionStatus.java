/*
 * Wraps the "status" string from a connection JSON object and turns a JSON array of such objects
 * into a list of wrappers.
 */
package com.eltavik.profiledisplay;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionStatus {

	private static final String TAG = "ConnectionStatus";
	private String mStatus;

	public ConnectionStatus(JSONObject connectionStatus) {
		
		try {
			// A null object or a missing "status" key leaves mStatus null. The missing-key case is
			// logged, not thrown.
			mStatus = connectionStatus == null ? null : connectionStatus.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "JSONException while parsing the connection field of JSON.");
		}

	}

	public String getStatus() {
		return mStatus;
	}
	
	public static ArrayList<ConnectionStatus> getActions(JSONArray jsonArray){
		ArrayList<ConnectionStatus> connections = new ArrayList<ConnectionStatus>();
		
		// Adds one entry per array index. An index whose read fails yields a wrapper with a null
		// status, so a returned list has the same length as the array.
		for(int i=0; i<jsonArray.length(); i++){
			JSONObject actionObj = null;
			
			try {
				actionObj = (JSONObject) jsonArray.get(i);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "::getActions() JSONException while parsing the actions field of JSON.");
			}
			
			ConnectionStatus action = new ConnectionStatus(actionObj);
			connections.add(action);
		}
		
		return connections;
	}

}
