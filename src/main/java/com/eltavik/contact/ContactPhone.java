/*
 * Models one phone entry of a contact and translates it between three forms: the contact JSON
 * (create and getPhoneJSON), Android ContactsContract phone type codes (updateTypeAndLabel and
 * getAndroidPhoneType), and a display string (toString). The label setter and the four- and
 * five-argument constructors turn "null" text into a null label. updateTypeAndLabel fills in the
 * label and a coarse PHONE_TYPE_* category from an Android type code, while getAndroidPhoneType
 * works the other way, matching the label against those category names and using the avatar type
 * to choose home, work or generic codes.
 */
package com.eltavik.contact;

import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactPhone {
    private static final String TAG = "UserPhoneContact";
	public static final String AREA_CODE = "data12";
	public static final String COUNTRY_CODE = "data11";
	public static final String DEVICE_TYPE = "data10";
	public static final String NUMBER = "data13";


	/**
	 * Coarse categories stored in mPhoneType by updateTypeAndLabel; getAndroidPhoneType compares
	 * the label against Mobile, Fax and Landline ignoring case. These are non-final, so
	 * reassigning one changes both mappings.
	 */
	public static String PHONE_TYPE_MOBILE = "Mobile";
	public static String PHONE_TYPE_FAX = "Fax";
	public static String PHONE_TYPE_LANDLINE = "Landline";
	public static String PHONE_TYPE_TTY_TDD = "TTYTDD";
	public static String PHONE_TYPE_PAGER = "Pager";

    public static String ANDROID_PHONE_LABLE_HOME = "Home";
    public static String ANDROID_PHONE_LABLE_MOBILE = "Mobile";
    public static String ANDROID_PHONE_LABLE_WORK = "Work";
    public static String ANDROID_PHONE_LABLE_WORK_FAX = "Work fax";
    public static String ANDROID_PHONE_LABLE_HOME_FAX = "Home fax";
    public static String ANDROID_PHONE_LABLE_PAGER = "Pager";
    public static String ANDROID_PHONE_LABLE_CALLBACK = "Callback";
    public static String ANDROID_PHONE_LABLE_CAR = "Car";
    public static String ANDROID_PHONE_LABLE_COMPANY_MAIN = "Company main";
    public static String ANDROID_PHONE_LABLE_ISDN = "ISDN";
    public static String ANDROID_PHONE_LABLE_MAIN = "Main";
    public static String ANDROID_PHONE_LABLE_FAX = "Fax";
    public static String ANDROID_PHONE_LABLE_RADIO = "Radio";
    public static String ANDROID_PHONE_LABLE_TELEX = "Telex";
    public static String ANDROID_PHONE_LABLE_TTY_TDD = "TTY/TDD";
    public static String ANDROID_PHONE_LABLE_WORK_MOBILE = "Work mobile";
    public static String ANDROID_PHONE_LABLE_WORK_PAGER = "Work pager";
    public static String ANDROID_PHONE_LABLE_MMS = "MMS";

    public static String BRAVATIX_PHONE_LABLE_PERSONAL  = "Personal";


    private String mPhoneNumber;
	private String mCountryCode;
	/**
	 * Constructors that take no label keep this default, so getPhoneLabel returns "Mobile" for
	 * them.
	 */
	private String mLabel = ANDROID_PHONE_LABLE_MOBILE;
	private String mAreaCode;
	private String mAvatarType = null;
	private String mPhoneType = null;
	/**
	 * Written as "trust_min", and mFieldId below as "uid", by getPhoneJSON; create reads them from
	 * the same keys.
	 */
	private String mSharingLevel = null;
	private String mFieldId = null;
	

	

	public ContactPhone(String number) {
		mPhoneNumber = number;

	}


	public ContactPhone(String countrycode, String number) {
		mCountryCode = countrycode;
		mPhoneNumber = number;
	}

	/**
	 * Stores the label unfiltered, unlike the four- and five-argument constructors, so "" or
	 * "null" stays as given.
	 */
	public ContactPhone(String countryCode, String phoneNumber, String label) {
		mCountryCode = countryCode;
		mPhoneNumber = phoneNumber;
		mLabel = label;
	}


	/**
	 * Turns a label of "null" in any case into null; an empty label fails the isEmpty test and is
	 * kept as "".
	 */
	public ContactPhone(String countryCode, String areacode, String number, String label){
		mCountryCode = countryCode;
		mAreaCode = areacode;
		mPhoneNumber = number;
		mLabel = label;

		if(!TextUtils.isEmpty(mLabel)){
			if(mLabel.equalsIgnoreCase("null") || mLabel.length()==0)
				mLabel = null;
		}

	}

    public ContactPhone(String countryCode, String areaCode, String number, String label, String phoneType) {
        mCountryCode = countryCode;
        mAreaCode = areaCode;
        mPhoneNumber = number;
        mLabel = label;
        if (!TextUtils.isEmpty(mLabel)) {
            if (mLabel.equalsIgnoreCase("null") || mLabel.length()==0)
                mLabel = null;
        }
        mPhoneType = phoneType;
    }


	public void setCountryCode(String cc) {
		mCountryCode = cc;
	}
	
	public String getCountryCode() {
		return mCountryCode;
	}

	public void setAreaCode(String ac) {
		mAreaCode = ac;
	}

	public String getAreaCode() {
		return mAreaCode;
	}
	
	public void setPhoneNumber(String number) {
		mPhoneNumber = number;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}
	
	/**
	 * A blank or "null" label becomes null here, which getPhoneJSON then omits.
	 */
	public void setPhoneLabel(String label) {
		mLabel  = label;
		if(mLabel != null && (mLabel.equalsIgnoreCase("null") || mLabel.length() == 0))
			mLabel = null;
	}

	public String getPhoneLabel() {
		return mLabel;
	}
	
	public String getAvatarType() {
		return mAvatarType;
	}

	
	public void setAvatar(String avatarType) {
		mAvatarType = avatarType;
	}
	
	public String getAvatar() {
		return mAvatarType;
		
	}
	
	/**
	 * Prefixes the area code, then "+" and the country code; e.g. country "44", area "20", number
	 * "7946" give "+44207946". A null number appears as the text "null", and an empty country code
	 * adds no "+".
	 */
	public String toString() {
		String ret = String.valueOf(mPhoneNumber);
		if (mAreaCode!=null)
			ret = String.valueOf(mAreaCode) + ret; 		
		if (mCountryCode!=null && !mCountryCode.equalsIgnoreCase(""))
			ret = "+" + mCountryCode + ret;
		return ret;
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
	
	public void setPhoneType(String pTypeStr) {
		mPhoneType = pTypeStr;
	}
	
	public String getPhoneType() {
		return mPhoneType;
	}

    /**
     * Writes only non-empty fields; area code and avatar type are not written. An entry with
     * nothing to write yields null rather than an empty object.
     */
    public JSONObject getPhoneJSON() {
        JSONObject phoneJSONObj = new JSONObject();

        try {
            if (!TextUtils.isEmpty(mCountryCode))
                phoneJSONObj.put("country_code", mCountryCode);
            if (!TextUtils.isEmpty(mPhoneNumber))
                phoneJSONObj.put("number", mPhoneNumber);
            if (!TextUtils.isEmpty(mPhoneType))
                phoneJSONObj.put("type", mPhoneType);
            if (!TextUtils.isEmpty(mLabel))
                phoneJSONObj.put("label", mLabel);
            if (!TextUtils.isEmpty(mSharingLevel))
                phoneJSONObj.put("trust_min", mSharingLevel);
            if (!TextUtils.isEmpty(mFieldId))
                phoneJSONObj.put("uid", mFieldId);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "#getPhoneJSON JSONException while creating phone JSON object." + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "#getPhoneJSON Exception while creating phone JSON object." + e.getMessage());
        }

        Iterator<String> iterator = phoneJSONObj.keys();
        if (!iterator.hasNext())
            phoneJSONObj = null;

        return phoneJSONObj;
    }

    /**
     * Reads each value from its "_str" key when present, otherwise from the plain key, and ignores
     * empty or "null" text. The label comes from "label", else from "type", else stays "Mobile".
     * Any parsing exception resets the result to null, and without a usable number null is
     * returned as well.
     */
    public static ContactPhone create(JSONObject phonecontact,
			String avatarType) {

		ContactPhone userPhoneContact = null;
		if (phonecontact != null)
		try {

			String phoneNumber = null;  
			String areaCode = null; 
			String countryCode = null;
			String label = PHONE_TYPE_MOBILE;
			String pTypeStr = null;
			
			if(phonecontact.has("area_code_str")){
				String areaStr = phonecontact.getString("area_code_str");

                if (areaStr != null && areaStr.length() > 0 && !areaStr.equalsIgnoreCase("null") )
					areaCode = areaStr;
			}
            else if(phonecontact.has("area_code")){
                String areaStr = phonecontact.getString("area_code");

                if (areaStr != null && areaStr.length() > 0 && !areaStr.equalsIgnoreCase("null") )
                    areaCode = areaStr;
            }

			if(phonecontact.has("country_code_str")){
                String ccStr = phonecontact.getString("country_code_str");
                if (ccStr != null && ccStr.length() > 0 && !ccStr.equalsIgnoreCase("null") )
                    countryCode = ccStr;
            }
            else if(phonecontact.has("country_code")){
                String ccStr = phonecontact.getString("country_code");
                if (ccStr != null && ccStr.length() > 0 && !ccStr.equalsIgnoreCase("null") )
                    countryCode = ccStr;
            }

			if(phonecontact.has("number_str")){
                String pNumberStr = phonecontact.getString("number_str");
                if (pNumberStr != null && pNumberStr.length() > 0 && !pNumberStr.equalsIgnoreCase("null") )
                    phoneNumber = pNumberStr;
            }
            else if(phonecontact.has("number")){
                String pNumberStr = phonecontact.getString("number");
                if (pNumberStr != null && pNumberStr.length() > 0 && !pNumberStr.equalsIgnoreCase("null") )
                    phoneNumber = pNumberStr;
            }

			if(phonecontact.has("type"))
				pTypeStr =  phonecontact.getString("type");
			
			String pLabelStr =  null;
			if(phonecontact.has("label"))
				pLabelStr =  phonecontact.getString("label");

			// Example: {"number":"5551234","type":"Fax"} has no label key, so both the label and
			// the phone type become "Fax".
			if (pLabelStr != null && pLabelStr.length() > 0 && !pLabelStr.equalsIgnoreCase("null") )
				label = pLabelStr;
			else {
				if(phonecontact.has("type"))
					pTypeStr =  phonecontact.getString("type");
				if (pTypeStr != null && pTypeStr.length() > 0 && !pTypeStr.equalsIgnoreCase("null") )
					label = pTypeStr;
			}
			
			// Country and area code may still be null here; the four-argument constructor applies
			// its own "null"-label check again.
			if(phoneNumber != null){
				userPhoneContact = new ContactPhone(
						countryCode, areaCode, phoneNumber, label);
				userPhoneContact.setAvatar(avatarType);
				userPhoneContact.setPhoneType(pTypeStr);
			}


			if(phonecontact.has("trust_min")){
				String sharingLevel = phonecontact.getString("trust_min");
				userPhoneContact.setSharingLevel(sharingLevel);
			}
			
			if(phonecontact.has("uid")){
				String fieldId = phonecontact.getString("uid");
				userPhoneContact.setFieldId(fieldId);
			}
				
				
		} catch (JSONException e) {
			Log.e(TAG,
					"Error while Parsing contactbook JSON for phone contacts, Reason: "
							+ e.getMessage());
			userPhoneContact = null;
		} catch (Exception e) {
			Log.e(TAG,
					"Strange Exception while Parsing contactbook JSON for phone contacts, Reason: "
							+ e.getMessage());
			userPhoneContact = null;
		}

		return userPhoneContact;
	}
	
	/**
	 * Sets both the label and the PHONE_TYPE_* category on usrPhoneContact from an Android phone
	 * type code, with ctx supplying the resources for the platform's type text. The label defaults
	 * to that text from getTypeLabel; custom and unrecognized codes use the caller's label instead
	 * and get the Mobile category. Example: TYPE_FAX_WORK gives category "Fax" and the system
	 * label for a work fax.
	 */
	public static void updateTypeAndLabel(int androidType, String label, ContactPhone usrPhoneContact, Context ctx){
		String intouchidPhoneType = null;
		if( androidType == Phone.TYPE_CUSTOM )
			usrPhoneContact.setPhoneLabel(label);
		String intouchLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
				ctx.getResources(), androidType, label).toString();
			switch (androidType) {
			case Phone.TYPE_CUSTOM:
				intouchidPhoneType = PHONE_TYPE_MOBILE;
				intouchLabel =   label;
				break;
			// No category is chosen for home numbers, so the phone type is set to null while the
			// label still becomes the system text.
			case Phone.TYPE_HOME:
				break;
			case Phone.TYPE_MOBILE:
				intouchidPhoneType = PHONE_TYPE_MOBILE;
				break;
			case Phone.TYPE_WORK:
				intouchidPhoneType = PHONE_TYPE_LANDLINE;
				break;
			case Phone.TYPE_FAX_WORK:
				intouchidPhoneType = PHONE_TYPE_FAX;
				break;
			case Phone.TYPE_FAX_HOME:
				intouchidPhoneType = PHONE_TYPE_FAX;
				break;
			case Phone.TYPE_PAGER:
				intouchidPhoneType = PHONE_TYPE_PAGER;
				break;
			case Phone.TYPE_OTHER:
				intouchidPhoneType = PHONE_TYPE_MOBILE;
				break;
			case Phone.TYPE_CALLBACK:
				intouchidPhoneType = PHONE_TYPE_LANDLINE;
				break;
			case Phone.TYPE_CAR:
				intouchidPhoneType = PHONE_TYPE_MOBILE;
				break;
			case Phone.TYPE_COMPANY_MAIN:
				intouchidPhoneType = PHONE_TYPE_LANDLINE;
				break;
			case Phone.TYPE_ISDN:
				intouchidPhoneType = PHONE_TYPE_LANDLINE;
				break;
			case Phone.TYPE_MAIN:
				intouchidPhoneType = PHONE_TYPE_MOBILE;
				break;
			case Phone.TYPE_OTHER_FAX:
				intouchidPhoneType = PHONE_TYPE_FAX;
				break;
			case Phone.TYPE_RADIO:
				intouchidPhoneType = PHONE_TYPE_TTY_TDD;
				break;
			case Phone.TYPE_TELEX:
				intouchidPhoneType = PHONE_TYPE_TTY_TDD;
				break;
			case Phone.TYPE_TTY_TDD:
				intouchidPhoneType = PHONE_TYPE_TTY_TDD;
				break;
			case Phone.TYPE_WORK_MOBILE:
				intouchidPhoneType = PHONE_TYPE_MOBILE;
				break;
			case Phone.TYPE_WORK_PAGER:
				intouchidPhoneType = PHONE_TYPE_PAGER;
				break;
			case Phone.TYPE_ASSISTANT:
				intouchidPhoneType = PHONE_TYPE_MOBILE;
				break;
			case Phone.TYPE_MMS:
				intouchidPhoneType = PHONE_TYPE_PAGER;
				break;
				
			default:
				intouchidPhoneType = PHONE_TYPE_MOBILE;
				intouchLabel =  label;
			}
			// Labels of "" or "null" are cleared to null by setPhoneLabel.
			usrPhoneContact.setPhoneLabel(intouchLabel);
			usrPhoneContact.setPhoneType(intouchidPhoneType);
		
	}
	
	
	/**
	 * Chooses the Android code from the avatar type and label: "personal" picks home codes, "work"
	 * picks work codes, and any other non-null avatar except "manual" picks generic other codes,
	 * each falling back to TYPE_CUSTOM for an unmatched label. Labels are matched against the
	 * PHONE_TYPE_* names ignoring case. A null phone, or a null label under personal or work,
	 * leaves TYPE_MOBILE.
	 */
	public static int getAndroidPhoneType(ContactPhone phone){
		int type = Phone.TYPE_MOBILE;
		if(phone != null){
			String phoneLabel = phone.getPhoneLabel();
			String avatar = phone.getAvatar();

			if(avatar != null && avatar.equalsIgnoreCase("personal")){
				if (phoneLabel != null) {
					if (phoneLabel.equalsIgnoreCase(PHONE_TYPE_LANDLINE))
						type = Phone.TYPE_HOME;
					else if (phoneLabel.equalsIgnoreCase(PHONE_TYPE_MOBILE))
						type = Phone.TYPE_MOBILE;
					else if (phoneLabel.equalsIgnoreCase(PHONE_TYPE_FAX))
						type = Phone.TYPE_FAX_HOME;
                    else type = Phone.TYPE_CUSTOM;
				}
			}
			else if(avatar != null && avatar.equalsIgnoreCase("work")){
				if (phoneLabel != null) {
					if (phoneLabel.equalsIgnoreCase(PHONE_TYPE_LANDLINE))
						type = Phone.TYPE_WORK;
					else if (phoneLabel.equalsIgnoreCase(PHONE_TYPE_MOBILE))
						type = Phone.TYPE_WORK_MOBILE;
					else if (phoneLabel.equalsIgnoreCase(PHONE_TYPE_FAX))
						type = Phone.TYPE_FAX_WORK;
					else type = Phone.TYPE_CUSTOM;
				}
			}
			else if((avatar != null && !avatar.equalsIgnoreCase("manual")) || (phoneLabel == null)){
				if(phoneLabel != null){
					if (phoneLabel.equalsIgnoreCase(PHONE_TYPE_LANDLINE))
						type = Phone.TYPE_OTHER;
					else if (phoneLabel.equalsIgnoreCase(PHONE_TYPE_MOBILE))
						type = Phone.TYPE_OTHER;
					else if (phoneLabel.equalsIgnoreCase(PHONE_TYPE_FAX))
						type = Phone.TYPE_OTHER_FAX;
                    else type = Phone.TYPE_CUSTOM;
				}
			}
			else if(TextUtils.isEmpty(phoneLabel))
				type = Phone.TYPE_OTHER;
			else type = Phone.TYPE_CUSTOM;

		}
		return type;
	}
	

}
