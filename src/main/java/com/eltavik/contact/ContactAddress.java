/*
 * Holds one postal address of a contact: street lines kept as a list, plus city, state, zip,
 * country, label, sharing level, field id and avatar type. create builds an instance from a server
 * JSON object and drops empty or "null" string values. getAddressJSON writes the fields back under
 * the same keys and skips empty ones. toString joins the fields for display. getLabelForType asks
 * the Android contacts provider for the display text of a postal address type.
 */
package com.eltavik.contact;

import android.content.Context;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactAddress {

	private static final String TAG = "UserAddress";
	public static final String STREET2 = "data12";
	public static final String STATE = "data13";

	private String mCity = null;
	private String mZip = null;
	private List<String> mStreets = null;
	private String mState = null;
	private String mCountry = null;
	private String mLabel = null;
	private String mDirections = null;
	private String mDirLabel = null;
	private String mSharingLevel = null;
	private String mFieldId = null;
	private String mAvatarType;

	private JSONObject mAddressJSONObject;

	/**
	 * Starts with an empty street list, so toString and getAddressJSON see no streets instead of
	 * null; every other field stays null.
	 */
	public ContactAddress(String avatar)
	{
		mStreets = new ArrayList<String>();
		mAvatarType = avatar;
	}

	/**
	 * The list reference is stored as given, so later changes to the caller's list show up in this
	 * address.
	 */
	public ContactAddress(ArrayList<String> streets, String label, String avatarType)
	{
		mStreets = streets;
		mLabel = label;
		mAvatarType = avatarType;
	}

	public void setAvatarType(String avatarType) {
		mAvatarType = avatarType;

	}
	public String getAvatarType() {
		return mAvatarType;
	}

	public void setCity(String city) {
		mCity = city;

	}
	public String getCity(){
		return mCity;
	}

	public void setZip(String zip) {
		mZip = zip;

	}
	public String getZip(){
		return mZip;
	}

	public void setState(String state) {
		mState = state;

	}
	public String getState(){
		return mState;
	}

	public void setCountry(String country) {
		mCountry = country;

	}
	public String getCountry(){
		return mCountry;
	}

	public List<String> getStreets() {
		return mStreets;
	}
	public void setStreet(ArrayList<String> streets){
		mStreets=streets;
	}

	public void setLabel(String label) {
		mLabel = label;		
	}

	public String getLabel() {
		return mLabel;		
	}

	public void setSharingLevel(String sharingLevel) {
		mSharingLevel = sharingLevel;		
	}

	public String getSharingLevel() {
		return mSharingLevel;		
	}

	public void setFieldId(String fieldId) {
		mFieldId = fieldId;		
	}

	public String getFieldId() {
		return mFieldId;		
	}
	@Override
	public String toString() {

		// Streets equal to "null" in any case are skipped, and the rest are joined with ", ".
		// City, state and country each add a leading ", ", while zip is attached with '-'.
		// Example: streets ["1 Main St", "null"], city "Springfield", zip "12345" and country "US"
		// give "1 Main St, Springfield-12345, US". With no streets, the result starts with ", ".
		String disp = "";

		if(mStreets!=null){

			Iterator<String> it = mStreets.iterator();

			int cnt = 0;

			while(it.hasNext()){

				String value = it.next();

				if(!value.equalsIgnoreCase("null")){

					if(cnt>0){
						disp += ", ";
					}
					disp +=value;
					++cnt;
				}
			}			
		}

		if(mCity!=null){
			disp +=", " + mCity;
		}
		if(mState!=null){
			disp +=", " + mState;
		}
		if(mZip!=null){
			disp +=  '-' + mZip;	
		}
		if(mCountry!=null){
			disp +=", " + mCountry;

		}


		return disp;
	}

	/**
	 * Returns null when addrObj is null or when any read throws JSONException. Each string field
	 * is kept only if it is non-empty and not "null" in any case; otherwise it stays null, and a
	 * missing street is left out of the list.
	 */
	public static ContactAddress create(JSONObject addrObj, String avatarType) {


		ContactAddress userAdd = null;
		String city = null;
		String zip = null;
		ArrayList<String> streets = new ArrayList<String>();
		String state = null;
		String country = null;
		String label = null;

		if (addrObj != null) {
			try {
				// The "type" value is read and checked but not stored; the avatar type always
				// comes from the avatarType argument.
				if (addrObj.has("type")) {	
					String itemStr = addrObj.getString("type");
					if (!(itemStr == null || itemStr.length() <= 0 || itemStr.equalsIgnoreCase("null"))) {
					}
				}
				if (addrObj.has("city")) {
					String itemStr = addrObj.getString("city");
					if (!(itemStr == null || itemStr.length() <= 0 || itemStr.equalsIgnoreCase("null"))) {
						city = itemStr;
					}
				}
				if (addrObj.has("zip")) {
					String itemStr = addrObj.getString("zip");
					if (!(itemStr == null || itemStr.length() <= 0 || itemStr.equalsIgnoreCase("null"))) {
						zip = itemStr;
					}
				}
				// street1 is added before street2, so if both are present they are written back
				// under the same keys. If only street2 is present, it becomes the first list entry
				// and getAddressJSON writes it as "street1".
				if (addrObj.has("street1")) {
					String itemStr = addrObj.getString("street1");
					if (!(itemStr == null || itemStr.length() <= 0 || itemStr.equalsIgnoreCase("null"))) {
						streets.add(itemStr);
					}
				}
				if (addrObj.has("street2")) {
					String itemStr = addrObj.getString("street2");
					if (!(itemStr == null || itemStr.length() <= 0 || itemStr.equalsIgnoreCase("null"))) {
						streets.add(itemStr);
					}
				}
				if (addrObj.has("state")) {
					String itemStr = addrObj.getString("state");
					if (!(itemStr == null || itemStr.length() <= 0 || itemStr.equalsIgnoreCase("null"))) {
						state = itemStr;
					}
				}
				if (addrObj.has("country")) {
					String itemStr = addrObj.getString("country");
					if (!(itemStr == null || itemStr.length() <= 0 || itemStr.equalsIgnoreCase("null"))) {
						country = itemStr;
					}
				}
				if (addrObj.has("label")) {
					String itemStr = addrObj.getString("label");
					if (!(itemStr == null || itemStr.length() <= 0 || itemStr.equalsIgnoreCase("null"))) {
						label = itemStr;
					}
				}
				userAdd = new ContactAddress(streets,label,avatarType);
				userAdd.setCity(city);
				userAdd.setStreet(streets);
				userAdd.setCountry(country);
				userAdd.setState(state);
				userAdd.setZip(zip);

				// trust_min and uid are stored as read, without the empty or "null" filter applied
				// above.
				if (addrObj.has("trust_min")) {
					String sharingLevel = addrObj.getString("trust_min");
					userAdd.setSharingLevel(sharingLevel);
				}
				if (addrObj.has("uid")) {
					String fieldId = addrObj.getString("uid");
					userAdd.setFieldId(fieldId);
				}
			} catch (JSONException e) {
				Log.e(TAG, "Error while Parsing contactbook JSON for postal address, Reason: " +e.getMessage());
				userAdd = null;
			}
		}

		return userAdd;
	}

	/**
	 * Builds a new object on each call and also keeps it in mAddressJSONObject. A key is written
	 * only when its field is non-null and non-empty, so an address with no values gives an empty
	 * object. If a put throws, the partly filled object is returned. The "type" key is taken from
	 * mAvatarType.
	 */
	public JSONObject getAddressJSON() {

		try {

			mAddressJSONObject = new JSONObject();

			if(mStreets!=null && mStreets.size()>0 && !TextUtils.isEmpty(mStreets.get(0))) {
				mAddressJSONObject.put("street1",mStreets.get(0));
			}

			if(mStreets!=null && mStreets.size()>1 && !TextUtils.isEmpty(mStreets.get(1))) {
				mAddressJSONObject.put("street2",mStreets.get(1));
			}

			if(!TextUtils.isEmpty(mAvatarType)) {
				mAddressJSONObject.put("type",mAvatarType);
			}
			if(!TextUtils.isEmpty(mLabel)) {
				mAddressJSONObject.put("label",mLabel);
			}
			if(!TextUtils.isEmpty(mSharingLevel)) {
				mAddressJSONObject.put("trust_min",mSharingLevel);
			}
			if(!TextUtils.isEmpty(mFieldId)) {
				mAddressJSONObject.put("uid",mFieldId);
			}
			if(!TextUtils.isEmpty(mCity)) {
				mAddressJSONObject.put("city",mCity);
			}
			if(!TextUtils.isEmpty(mState)) {
				mAddressJSONObject.put("state",mState);
			}
			if(!TextUtils.isEmpty(mCountry)) {
				mAddressJSONObject.put("country",mCountry);
			}
			if(!TextUtils.isEmpty(mZip)) {
				mAddressJSONObject.put("zip",mZip);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "#getEmailObject JSONException while creating email json object." + e.getMessage());
		}

		return mAddressJSONObject;
	}
	public static String getLabelForType(
			int androidType, String label, Context ctx) {
		// getTypeLabel returns the provider's built-in text for the standard postal types and uses
		// the given label for the custom type.
		String labelForType = ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(ctx.getResources(),androidType,label).toString();
		Log.i(TAG, "#getLabelForType  labelForType: " + labelForType);
		return labelForType;
	}

}
