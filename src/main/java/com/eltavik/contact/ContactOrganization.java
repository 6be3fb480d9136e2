/*
 * Holds one contact's organization entry (company, position, description, label) and converts it
 * to and from a JSONObject. The static create reads a JSON object, drops empty or "null" label
 * text, and builds an instance only when some company, position or description text is non-empty.
 * toJSON writes back only non-empty fields and yields null rather than an empty object. The avatar
 * type is not read from or written to the JSON; create attaches it from its second argument.
 */
package com.eltavik.contact;

import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactOrganization {
	private static final String TAG = "UserOrganization";
	private String mPosition = null;
	private String mCompany = null;
	private String mLabel = null;
	private String mDesc = null;
	private String mAvatarType;

	private String mDepartment = null;
	private String mOfficeLocation = null;
	private String mPhoneticName =  null;
	private String mSymbol = null;

	/**
	 * Treats a label of "" or "null" (any case) as absent, so getLabel returns either null or real
	 * text; company, description and position are stored exactly as given.
	 */
	public ContactOrganization(String company, String desc, String label,
			String position) {
		mCompany = company;
		mDesc = desc;
		mLabel = label;
		if (mLabel != null
				&& (mLabel.equalsIgnoreCase("null") || mLabel.length() == 0))
			mLabel = null;
		mPosition = position;
	}

	public String getCompany() {
		return mCompany;
	}

	public String getDescription() {
		return mDesc;
	}

	public String getLabel() {
		return mLabel;
	}

	public String getPosition() {
		return mPosition;
	}

	public void setAvatarType(String avatar) {
		mAvatarType = avatar;
	}

	public String getAvatarType() {
		return mAvatarType;
	}

	@Override
	public String toString() {
		// Gives only the company, which may be null.
		return mCompany;

	}

	/**
	 * Returns null when the object is null or has none of the position, company and description
	 * keys, logging which keys were present in the latter case; parse errors are logged and also
	 * yield null.
	 */
	public static ContactOrganization create(JSONObject organizationObj,
			String avatarType) {
		if (organizationObj == null
				|| (!organizationObj.has("position")
						&& !organizationObj.has("company") && !organizationObj
						.has("description"))) {
			if (organizationObj != null)
				Log.i(TAG, "Something was missing "
						+ organizationObj.has("position") + " "
						+ organizationObj.has("company") + " "
						+ organizationObj.has("description"));
			return null;
		}
		try {

			String label = null;
			// Parsed in its own try so an unreadable label is logged and skipped without losing
			// the rest of the entry.
			if (organizationObj.has("label")) {
				try {
					String pLabelStr = organizationObj.getString("label");
					if (pLabelStr != null && pLabelStr.length() > 0 &&!pLabelStr.equalsIgnoreCase("null") )
						label = pLabelStr;
				} catch (Exception e) {
					Log.e(TAG, "Error in getting label " + e.getMessage());
				}
			}

			String company = null;
			if (organizationObj.has("company"))
				company = organizationObj.getString("company");

			String desc = null;
			if (organizationObj.has("description"))
				desc = organizationObj.getString("description");

			String position = null;
			if (organizationObj.has("position"))
				position = organizationObj.getString("position");

			// Keys present with empty values pass the first check but fail here: {"company":""}
			// reaches this test with every value empty and falls through to return null.
			if ((position != null && position.length() > 0)
					|| (desc != null && desc.length() > 0)
					|| (company != null && company.length() > 0)) {

				ContactOrganization organization = new ContactOrganization(
						company, desc, label, position);
				organization.setAvatarType(avatarType);

				return organization;
			}
		} catch (JSONException e) {
			Log.e(TAG,
					"JSONException while Parsing contactbook JSON for user organization, Reason: "
							+ e.getMessage());
		} catch (Exception e) {
			Log.e(TAG,
					"Exception while Parsing contactbook JSON for user organization, Reason: "
							+ e.getMessage());
		}
		return null;
	}

	/**
	 * Skips null and empty fields; when nothing was written the keys iterator is empty and null is
	 * returned, so callers must handle null instead of {}.
	 */
	public JSONObject toJSON(){
		JSONObject orgObj = new JSONObject();

		try {
			if(mCompany != null && !mCompany.equals(""))
				orgObj.put("company", mCompany);
			if(mDesc != null && !mDesc.equals(""))
				orgObj.put("description", mDesc);
			if(mPosition != null && !mPosition.equals(""))
				orgObj.put("position", mPosition);

            if(!TextUtils.isEmpty(mDepartment))
				orgObj.put("department", mDepartment);
            if(!TextUtils.isEmpty(mOfficeLocation))
				orgObj.put("office_location", mOfficeLocation);
			if(!TextUtils.isEmpty(mPhoneticName))
				orgObj.put("phonetic_name", mPhoneticName);
			if(!TextUtils.isEmpty(mSymbol))
				orgObj.put("symbol", mSymbol);
			if(!TextUtils.isEmpty(mLabel))
				orgObj.put("label", mLabel);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

        Iterator<String> iterator = orgObj.keys();
        if(!iterator.hasNext())
            orgObj = null;

		return orgObj;
	}

}
