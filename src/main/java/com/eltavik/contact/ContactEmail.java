package com.eltavik.contact;

import android.content.Context;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * ContactEmail used to store Email address related information
 *
 */
public class ContactEmail {
	private static final String TAG = "UserEmail";

	/**
	 * Android-specific label values
	 */
	public static String HOME = "Home";
	public static String WORK = "Work";
	public static String PERSONAL = "Personal";

	/**
	 * Email address
	 */
	private String mAddress = null;

	/**
	 * Email address label
	 */
	private String mLabel = null;

	/**
	 * Email address type
	 */
	private int mType = 0;

	/**
	 * Avatar type ID
	 */
	private String mAvatarType = null;

	/**
	 * Sharing level
	 */
	private String mSharingLevel = null;

	private String mFieldId = null;

	JSONObject mEmailJSONObject = null;

	/**
	 * Constructor
	 *
	 * @param emailAddress
	 * @param type
	 * @param label
	 */
	public ContactEmail(String emailAddress, int type, String label) {
		mAddress = emailAddress;
		mType = type;
		mLabel = label;
	}

	/**
	 * Constructor
	 *
	 * @param emailAddress
	 * @param type
	 * @param label
	 * @param avatarType
	 */
	public ContactEmail(String emailAddress, int type, String label, String avatarType) {
		mAddress = emailAddress;
		mType = type;
		mLabel = label;
		mAvatarType = avatarType;
	}

	/**
	 * Constructor
	 *
	 * @param address
	 * @param label
	 */
	public ContactEmail(String address, String label) {
		mAddress = address;
		// The text "null" in any case and the empty string are both stored as null, so a
		// serialized "null" never becomes a label; a null label stays null.
		if(label!=null && (label.equalsIgnoreCase("null") || label.length() == 0)) {
			mLabel = null;
		} else {
			mLabel = label;
		}
	}

	/**
	 * Sets
	 *
	 * @param address
	 */
	public void setAddress(String address) {
		mAddress = address;
	}

	/**
	 * Gets
	 *
	 * @return address string
	 */
	public String getAddress() {
		return mAddress;
	}

	/**
	 * Sets label
	 *
	 * @param label
	 */
	public void setLabel(String label) {
		// Applies the same rule as the two-argument constructor: "null" in any case or an empty
		// label is stored as null.
		if(label != null && (label.equalsIgnoreCase("null") || label.length() == 0)) {
			this.mLabel = null;
		} else {
			this.mLabel = label;
		}
	}

	/**
	 * Gets Label
	 *
	 * @return label string
	 */
	public String getLabel() {
		return mLabel;
	}

	@Override
	public String toString() {
		return mAddress;
	}

	/**
	 * Sets avatar type
	 *
	 * @param avatarType
	 */
	public void setAvatarType(String avatarType) {
		this.mAvatarType = avatarType;
	}

	/**
	 * Returns avatar type
	 *
	 * @return
	 */
	public String getAvatarType() {
		return mAvatarType;
	}

	/**
	 * Sets sharing level
	 * 
	 * @param sharingLevel
	 */
	public void setSharingLevel(String sharingLevel){
		this.mSharingLevel = sharingLevel;
	}
	
	/**
	 * Returns sharing level
	 * 
	 * @return 
	 */
	public String getSharingLevel(){
		return mSharingLevel;
	}
	
	/**
	 * set the field id
	 * @param fieldId
	 */
	public void setFieldId(String fieldId) {
		this.mFieldId = fieldId;
	}

	/**
	 * get the field id
	 * @return
	 */
	public String getFieldId() {
		return mFieldId;
	}
	
	/**
	 * Sets JSONObject
	 * 
	 * @param obj
	 */
	public void setEmailObject(JSONObject obj){
		this.mEmailJSONObject = obj;
	}
	
	/**
	 * Return contact type
	 * 
	 * @return
	 */
	public int getType(){
		return mType;
	}
	
	/**
	 * Return JSON object
	 * 
	 * @return
	 */
	public JSONObject getEmailJSON(){
		try {
			// Builds a new object on every call, which replaces any object passed to
			// setEmailObject. Only non-empty fields are written, so the server never receives
			// empty keys.
			mEmailJSONObject = new JSONObject();

			if (!TextUtils.isEmpty(mAddress)) {
				mEmailJSONObject.put("address", mAddress);
			}

			if (!TextUtils.isEmpty(mAvatarType)) {
				mEmailJSONObject.put("type", mAvatarType);
			}

			if (!TextUtils.isEmpty(mLabel)) {
				mEmailJSONObject.put("label", mLabel);
			}

			if(!TextUtils.isEmpty(mSharingLevel)){
				mEmailJSONObject.put("trust_min", mSharingLevel);
			}

			if(!TextUtils.isEmpty(mFieldId)) {
				mEmailJSONObject.put("uid", mFieldId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "#getEmailObject " +
					"JSONException while creating email json object." + e.getMessage());
		}

		// If no field was written, this returns null rather than an empty object. If a put fails
		// partway, the fields written before the failure are still returned.
		Iterator<String> iterator = mEmailJSONObject.keys();
		if (iterator.hasNext()) {
			return mEmailJSONObject;
		} else {
			return null;
		}
	}

	/***
	 * Static factory method
	 *
	 * @param emailcontact
	 * @param avatarType
	 * @return the email object
	 */
	public static ContactEmail create(JSONObject emailcontact, String avatarType) {
		ContactEmail emailObj = null;

		// Returns null when the input is null, has no "address", or holds an empty address. It
		// also returns null on any parse error.
		if (emailcontact != null && emailcontact.has("address")) {

			try {
				emailObj = null;
				String emailId = emailcontact.getString("address");
				String emailLabel = null;
				String labelStr = null;

				if (emailcontact.has("label")) {
					labelStr = emailcontact.getString("label");
				}
				// A label missing, empty, or spelled "null" is passed on as null.
				if (labelStr != null && labelStr.length() > 0) {
					if (!labelStr.equalsIgnoreCase("null")) {
						emailLabel = labelStr;
					}
				}
				// If the address is empty, no object is built, and "trust_min" and "uid" are then
				// ignored.
				if (emailId != null && emailId.length() > 0) {
					emailObj = new ContactEmail(emailId, emailLabel);
					emailObj.setAvatarType(avatarType);
				}
				if (emailObj != null && emailcontact.has("trust_min")) {
					String sharingLevel = emailcontact.getString("trust_min");
					emailObj.setSharingLevel(sharingLevel);
				}
				if(emailObj != null && emailcontact.has("uid")){
					String fieldId = emailcontact.getString("uid");
					emailObj.setFieldId(fieldId);
				}

			} catch (JSONException e) {
				// Drops a partly filled object so that callers never get half-parsed data.
				emailObj = null;
				Log.e(TAG, "Error while Parsing contactbook JSON for email address, Reason: " + e.getMessage());
			}
		}
		return emailObj;
	}

	/***
	 * Helper method to get the User friendly label string value
	 *
	 * @param androidType
	 * @param label
	 * @param ctx
	 * @return String
	 */
	public static String getLabelForType(int androidType, String label, Context ctx) {
		// For TYPE_CUSTOM, Android returns the given label; for other types it returns its own
		// localized text. ctx must be non-null.
		String labelForType = ContactsContract.CommonDataKinds.Email.getTypeLabel(
				ctx.getResources(), androidType, label).toString();
		Log.i(TAG, "#getLabelForType  labelForType: " + labelForType);
		return labelForType;
	}
}
