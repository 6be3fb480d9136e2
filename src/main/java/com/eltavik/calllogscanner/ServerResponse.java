/*
 * Holds the result of a phone lookup: a status, a connection status, a message and a list of
 * PhoneQueryUser entries. The text fields have plain getters and setters. setUsers turns a JSON
 * array of user objects into PhoneQueryUser instances and maps JSON null to Java null. getUsers
 * returns null until setUsers has run.
 */
package com.eltavik.calllogscanner;

import java.util.ArrayList;

import net.BravaTix.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerResponse {

	ArrayList<PhoneQueryUser> mUsers;
	String mStatus;
	String mConnStatus;
	String mMessage;
	
	/**
	 * @return the users
	 */
	public ArrayList<PhoneQueryUser> getUsers() {
		return mUsers;
	}
	/**
	 * @param users the users to set
	 */
	public void setUsers(JSONArray users) {
		
		// The list is built locally and assigned to mUsers only at the end.
		ArrayList<PhoneQueryUser> userArrayList = new ArrayList<PhoneQueryUser>();
		
		for (int i = 0; i<users.length() ; i++){

			String iid = null;
			String connStatus = null;
			String name = null;
			String nameFirst = null;
			String nameLast = null;

			// One PhoneQueryUser is added per element even when reading fails. If an element is
			// not an object, or lacks one of the five keys, the JSONException is caught here. The
			// user is then built from the fields read before the failure, with null for the rest.
			try {

				JSONObject user = users.getJSONObject(i);
				
				iid = getStringOrNull(user, Constants.CALL_LOG_SCANNED_JSON_IID);
				connStatus = getStringOrNull(user, Constants.CALL_LOG_SCANNED_JSON_CONN_STATUS);
				name = getStringOrNull(user, Constants.CALL_LOG_SCANNED_JSON_NAME);
				nameFirst = getStringOrNull(user, Constants.CALL_LOG_SCANNED_JSON_NAME_FIRST);
				nameLast = getStringOrNull(user, Constants.CALL_LOG_SCANNED_JSON_NAME_LAST);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			PhoneQueryUser usr = new PhoneQueryUser(iid,connStatus,name,nameFirst,nameLast);
			userArrayList.add(usr);
		}
		
		mUsers = userArrayList;
	}

	/**
	 * obj.get throws JSONException when the key is absent. An explicit JSON null becomes Java
	 * null, and any other value is cast to String, so a non-string value fails the cast with
	 * ClassCastException.
	 */
	private static String getStringOrNull(JSONObject obj, String key) throws JSONException {
		Object value = obj.get(key);
		return value == JSONObject.NULL ? null : (String) value;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return mStatus;
	}
	/**
	 * @param mStatus the status to set
	 */
	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}
	/**
	 * @return the connStatus
	 */
	public String getConnStatus() {
		return mConnStatus;
	}
	/**
	 * @param connStatus the connStatus to set
	 */
	public void setConnStatus(String connStatus) {
		this.mConnStatus = connStatus;
	}
	/**
	 * @return the message
	 */
	public String getMessage() {
		return mMessage;
	}
	/**
	 * @param mMessage the message to set
	 */
	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}
}
