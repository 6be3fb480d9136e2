/*
 * Models one contact phone number (country code, area code, number, label, raw type and sharing
 * metadata) and converts it between several forms. Static helpers map Android ContactsContract
 * phone type codes to the raw mobile, landline, fax, pager and TTY strings, and getAndroidType
 * maps back to a platform code. create parses a server JSON object, and getPhoneJSON writes the
 * same keys, minus area code and iso values. Phones are compared and hashed on the cleaned
 * ten-digit number plus area code, type, country code, country iso and label, which
 * getCleanedPhoneList relies on to drop duplicates. The object also travels as a Parcelable, whose
 * write and read order must stay identical.
 */
package com.bravatix.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravatix.R;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.ListIterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class Phone implements Parcelable,Serializable {
	private static final String TAG = Phone.class.getSimpleName();
	public static final String AREA_CODE = "data12";
	public static final String COUNTRY_CODE = "data11";
	public static final String NUMBER = "data13";
	public static String ANDROID_PHONE_LABLE_HOME="Home";
	public static String ANDROID_PHONE_LABLE_MOBILE="Mobile";
	public static String BRAVATIX_PHONE_LABLE_PERSONAL="Personal";
	public static String ANDROID_PHONE_LABLE_WORK="Work";
	public static final String DEVICE_TYPE = "data10"; 
	public static String PHONE_TYPE_PAGER = "Pager";
	public static String PHONE_TYPE_TTY_TDD = "TTYTDD";
	
	/**
	 * Phone type as raw types such as fax, mobile, landline, etc
	 */
	public static String TYPE_MOBILE = "mobile";
	public static String TYPE_LANDLINE = "landline";
	public static String TYPE_FAX = "fax";
	
	/**
	 * The array copies the three type strings when the class loads, so later reassigning the
	 * non-final TYPE_ fields does not change its contents.
	 */
	public static String[] PHONE_TYPE_ARRAY = {TYPE_MOBILE, TYPE_LANDLINE, TYPE_FAX};

	// whatsapp
	public static final String MIME_TYPE_WHATSAPP = "vnd.android.cursor.item/vnd.com.whatsapp.voip.call";
	// telegram
	public static final String MIME_TYPE_TELEGRAM = "vnd.android.cursor.item/vnd.org.telegram.messenger.android.profile";

	/**
	 * Returns true when the MIME type matches, ignoring case, one of the two messenger call or
	 * profile types or the standard ContactsContract phone item type; a null or empty MIME type
	 * returns false.
	 */
	public static boolean isPhoneMimeType(String mimeType){
		boolean isPhoneMimeType = false;

		if (AppUtils.isEmpty(mimeType)){
			return false;
		}

		// whatsapp
		if(MIME_TYPE_WHATSAPP.equalsIgnoreCase(mimeType)){
			return true;
		}
		// telegram
		if(MIME_TYPE_TELEGRAM.equalsIgnoreCase(mimeType)){
			return true;
		}

		// normal phone
		if(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equalsIgnoreCase(mimeType)){
			return true;
		}

		return isPhoneMimeType;
	}

	/**
	 * Utility method to set proper label and type of the phone object based on
	 * android codes.
	 * @param phoneType
	 * @param phoneLabel
	 * @param mPhone
	 * @param mContext
	 */
	public static void updateTypeAndLabel(int phoneType,String phoneLabel,Phone mPhone,Context mContext){
		// type defaults to mobile so that any code the switch does not list still yields a usable
		// raw type.
		String label = phoneLabel,type=TYPE_MOBILE;
		if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM){
			mPhone.setLabel(phoneLabel);
		}
		// getTypeLabel gives the localized platform label for the code; for custom and unknown
		// codes the switch below puts the caller's label back.
		label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(mContext.getResources(), phoneType, phoneLabel).toString();
		// Every Android code collapses to one raw type string; for example TYPE_FAX_WORK becomes
		// "fax", TYPE_MMS becomes "Pager" and TYPE_RADIO becomes "TTYTDD".
		switch(phoneType){
		case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:{
			type = Phone.TYPE_MOBILE;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:{
			type = Phone.TYPE_LANDLINE;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:{
			type = Phone.TYPE_MOBILE;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:{
			type = Phone.TYPE_LANDLINE;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:{
			type = Phone.TYPE_MOBILE;
			// custom phones keep the given label
			label = phoneLabel;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:{
			type = Phone.TYPE_LANDLINE;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:{
			type = Phone.TYPE_FAX;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:{
			type = Phone.TYPE_FAX;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:{
			type = Phone.TYPE_LANDLINE;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:{
			type =Phone.TYPE_MOBILE;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:{
			type =Phone.PHONE_TYPE_PAGER;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:{
			type =Phone.TYPE_MOBILE;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:{
			type =Phone.TYPE_MOBILE;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:{
			type =Phone.TYPE_FAX;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:{
			type =Phone.PHONE_TYPE_PAGER;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:{
			type =Phone.PHONE_TYPE_TTY_TDD;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:{
			type =Phone.PHONE_TYPE_TTY_TDD;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:{
			type =Phone.PHONE_TYPE_TTY_TDD;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:{
			type =Phone.TYPE_LANDLINE;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:{
			type =Phone.TYPE_MOBILE;
			break;
		}
		case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:{
			type =Phone.PHONE_TYPE_PAGER;
			break;
		}
		// Unknown codes are treated as mobile and keep the label passed by the caller rather than
		// the platform text.
		default:{
			type = Phone.TYPE_MOBILE;
			label = phoneLabel;
			break;
		}
		}
		// setLabel turns an empty label or the text "null" into null, so the stored label may end
		// up null.
		mPhone.setLabel(label);
		mPhone.setPhoneType(type);
	}
	
	public static int getAndroidPhoneTypeNew(Phone phone){
		if(null == phone){
			return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
		}
		phone.getPhoneLabel();
		phone.getPhoneType();
		return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
	}
	
	public static int getAndroidPhoneType_BravaTix(Phone phone){
		if(null == phone){
			return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
		}
		phone.getPhoneLabel();
		phone.getPhoneType();
		return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
	}

	public static int getAndroidPhoneType(Phone phone){
		if(null == phone){
			return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
		}
		phone.getPhoneLabel();
		return ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM;
	}

	/**
	 * Gets the phone number in a standard format: whitespace and dashes are removed
	 * and only the last 10 digits of the number are kept.
	 * @param phoneNumber
	 * @return 10 last digits of the phone number.
	 */
	public static String getCleanedNumber(String phoneNumber) {
		String resp = null;
		if(!AppUtils.isEmpty(phoneNumber)){
			// Whitespace and dashes are stripped and then the last ten characters are kept, e.g.
			// "+1 555-123-4567" becomes "+15551234567" and then "5551234567"; a shorter result
			// such as "12-34" is kept whole as "1234", and other symbols such as parentheses stay.
			resp = phoneNumber.replaceAll("\\s+","").replace("-", "");
			if(resp.length() >= 10)
				resp = resp.substring(resp.length() - 10);
		}
		return resp;
	}

	/**
	 * Removes, in place, every phone whose cleaned number was already seen earlier in the list, so
	 * the first occurrence wins; null entries are skipped and kept, and the same list instance is
	 * returned.
	 */
	public static ArrayList<Phone> getCleanedPhoneList(ArrayList<Phone> oldPhoneList) {
		
		if(oldPhoneList == null) {
			return null;
		}
		
		// LinkedHashSet keeps the cleaned numbers seen so far in insertion order
		Set<String> tset = new LinkedHashSet<String>();
		ListIterator<Phone> eiter = oldPhoneList.listIterator();
		while(eiter.hasNext()) {
			
			Phone phone = eiter.next();
			if(phone != null) {
				String cleanedEmail = getCleanedNumber(phone.getPhoneNumber());

				// if hashset contains the number, remove from list
				if(tset.contains(cleanedEmail)) {
					// Removing through the iterator avoids a ConcurrentModificationException while
					// the list is walked; numbers that clean to null share one set entry, so only
					// the first of them survives.
					eiter.remove();
				} else {
					tset.add(cleanedEmail);
				}
			}
		}

		return oldPhoneList;
	}

	private String type = null;
	@Expose
	@SerializedName("area_code")
	private String areaCode;
	@Expose
	private String number;
	@Expose
	@SerializedName("country_code")
	private String countryCode;
	@Expose
	@SerializedName("country_iso")
	private String countryIso;
	/**
	 * The "Mobile" default survives only in the constructors that never assign label, namely the
	 * one- and two-argument ones.
	 */
	@Expose
	private String label = ANDROID_PHONE_LABLE_MOBILE;

	/**
	 * visibility is not written to the Parcel, so a Phone read back from a Parcel reports the
	 * getter default of -1.
	 */
	@Expose
	private Integer visibility;
	
	/**
	 * An Iso 3166 code co relating to the phone number 
	 */
	private String mIsoCode = null;
	
	/**
	 * Trust level set to this phone number.
	 */
	private String mSharingLevel = null;
	
	/**
	 * uid of the field level object.
	 */
	private String mFieldId = null;

	/**
	 * A label equal to "null" in any case is stored as null; an empty label is stored unchanged.
	 */
	public Phone(String countryCode, String areaCode,String number,String label) {
		this.countryCode = countryCode;
		this.areaCode = areaCode;
		this.number = number;
		if(!TextUtils.isEmpty(label) && (label.equalsIgnoreCase("null") || TextUtils.isEmpty(label))) {
			label = null;
		}
		this.label = label;
	}

	public Phone(String countryCode, String areaCode,String number,String label,String type) {
		this.countryCode = countryCode;
		this.areaCode = areaCode;
		this.number = number;
		// This variant also clears a label made only of whitespace, besides the "null" text, and
		// stores the raw type.
		if(!TextUtils.isEmpty(label) && (label.equalsIgnoreCase("null") || label.trim().length() == 0)) {
			label = null;
		}
		this.label = label;
		this.type = type;
	}
	
	/**
	 * The label is stored exactly as given, with no "null" or blank handling.
	 */
	public Phone(String countryCode, String number,String label) {
		this.countryCode = countryCode;
		this.number = number;
		this.label = label;
	}

	public Phone(String phoneNumber){
		this.number = phoneNumber;
	}

	public Phone(String countryCode, String num) {
		this.countryCode = countryCode;
		this.number = num;
	}

	/**
	 * Builds a Phone from a server JSON object, or returns null when the object is null, has no
	 * usable number, or parsing throws. For example,
	 * {"number":"5551234","type":"landline","label":"null"} gives number "5551234", type
	 * "landline" and label "landline".
	 */
	public static Phone create(JSONObject jsonObject,String serviceId){

		if(jsonObject != null){

			String number = null, type = null;
			String area_code = null;
			String country_code=null;
			String label = null;
			// label given to the phone, TYPE_MOBILE unless the label or the type provide one
			String phoneLabel = TYPE_MOBILE;
			try {
				Phone phone = null;
				// The "_str" variant of each key wins when both keys are present; the plain key is
				// only a fallback.
				if(jsonObject.has("area_code_str")){

					area_code = jsonObject.getString("area_code_str");
					// An empty string or the literal text "null" counts as no value, so the phone
					// gets null instead.
					if(area_code == null || area_code.length() <= 0 || area_code.equalsIgnoreCase("null")){
						area_code = null;
					}

				} else if(jsonObject.has("area_code")){

					area_code = jsonObject.getString("area_code");
					if(area_code == null || area_code.length() <= 0 || area_code.equalsIgnoreCase("null")){
						area_code = null;
					}

				}
				
				if(jsonObject.has("country_code_str")){
					
					country_code = jsonObject.getString("country_code_str");
					if(country_code == null || country_code.length() <= 0 || country_code.equalsIgnoreCase("null")){
						country_code = null;
					}
					
				} else if(jsonObject.has("country_code")){

					country_code = jsonObject.getString("country_code");
					if(country_code == null || country_code.length() <= 0 || country_code.equalsIgnoreCase("null")){
						country_code = null;
					}

				}
				
				if(jsonObject.has("number_str")){
					
					number = jsonObject.getString("number_str");
					if(number == null || number.length() <= 0 || number.equalsIgnoreCase("null")){
						number = null;
					}
					
				} else if(jsonObject.has("number")){

					number = jsonObject.getString("number");
					if(number == null || number.length() <= 0 || number.equalsIgnoreCase("null")){
						number = null;
					}
				}

				if(jsonObject.has("type")){
					type = jsonObject.getString("type");
				}

				if(jsonObject.has("label")){
					label = jsonObject.getString("label");
				}

				// if label is null, empty or equals to "null" we would like to
				// populate it with its type. 
				if(label == null 
						|| label.length() <= 0 
						|| label.equalsIgnoreCase("null")){
					
					if(jsonObject.has("type")){
						type = jsonObject.getString("type");
					}

					if(type == null 
							|| type.length() <= 0 
							|| type.equalsIgnoreCase("null")){

						// no alteration
					}else {
						// The raw type doubles as the label only when the label itself was
						// missing, empty or "null".
						phoneLabel = type; //It is very confusing :D
					}
				} else {
					phoneLabel = label;
				}

				// create the phone only when a number is present
				if(number!=null){
					phone = new Phone(country_code, area_code, number, phoneLabel);
					// The type is stored as read, so it may be null or the text "null" even when
					// it served as the label.
					phone.setPhoneType(type);
				}
				
				// Trust level, uid and iso are only attached when a phone was created; without a
				// number they are read and discarded.
				if(jsonObject.has("trust_min")){
					String trustLevel = jsonObject.getString("trust_min");
					if(phone != null) {
						phone.setSharingLevel(trustLevel);
					}
				}
				
				if(jsonObject.has("uid")){
					String uid = jsonObject.getString("uid");
					if(phone != null) {
						phone.setFieldId(uid);
					}
				}
				
				// try to set isoCode value using country_iso key
				try{
					if(jsonObject.has("country_iso")){
						// The country_iso key is stored in mIsoCode through setIsoCode, not in the
						// countryIso field that Gson maps to the same name.
						String isoCode = jsonObject.getString("country_iso");
						if(phone != null) {
							phone.setIsoCode(isoCode);
						}
					}
				} catch(Exception e){
					AppLogger.error("Cant help but add try catch, this is old age legacy code dont want to touch it "+e.getMessage());
				}
				
				return phone;

			} catch (JSONException e) {
				// Parse failures are logged and fall through to the final return, so callers only
				// ever see null, never an exception.
				AppLogger.error("Error while Parsing contactbook JSON for phone contacts, Reason: "+e.getMessage());
			} catch (Exception e2){
				AppLogger.error("Strange Exception while Parsing contactbook JSON for phone contacts, Reason: "+e2.getMessage());
			}
		}
		return null;
	}



	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The nine strings must be read in exactly this order by the Parcel constructor below; adding
	 * a field means changing both places.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(areaCode);
		dest.writeString(type);
		dest.writeString(number);
		dest.writeString(countryCode);
		dest.writeString(countryIso);
		dest.writeString(label);
		dest.writeString(mIsoCode);
		dest.writeString(mSharingLevel);
		dest.writeString(mFieldId);
	}

	/**
	 * Reads fields in the same order writeToParcel wrote them; visibility is not restored.
	 */
	private Phone(Parcel in){
		areaCode = in.readString();
		type = in.readString();
		number = in.readString();
		countryCode = in.readString();
		countryIso = in.readString();
		label = in.readString();
		mIsoCode = in.readString();
		mSharingLevel = in.readString();
		mFieldId = in.readString();
	}
	
	/**
	 * Two phones are equal when area code, type, country code, country iso and label match exactly
	 * and the numbers match after getCleanedNumber, so "555 123 4567" equals "(+1)555-123-4567"?
	 * no, but "+1 555-123-4567" equals "5551234567". The iso code, sharing level, field id and
	 * visibility are not compared.
	 */
	@Override
	public boolean equals(Object other) {

		if (this == other) return true;

		try {
			if (other == null || getClass() != other.getClass()) return false;

			// The getClass check means a subclass instance is never equal to a plain Phone.
			Phone phone = (Phone) other;

			// check for area code
			if (getAreaCode() != null ? !getAreaCode().equals(phone.getAreaCode()) : phone.getAreaCode() != null)
				return false;

			// check for type
			if (type != null ? !type.equals(phone.type) : phone.type != null)
				return false;

			// check for cleaned phone numbers
			if (number != null ? !getCleanedNumber(number).equals(getCleanedNumber(phone.number)) : getCleanedNumber(phone.number) != null)
				return false;
			
			// check for country code
			if (getCountryCode() != null ? !getCountryCode().equals(phone.getCountryCode()) : phone.getCountryCode() != null)
				return false;
			
			// check for country iso
			if (getCountryIso() != null ? !getCountryIso().equals(phone.getCountryIso()) : phone.getCountryIso() != null)
				return false;
			
			// check for label
			if (label != null ? !label.equals(phone.label) : phone.label != null)
				return false;

		} catch(Exception e) {
			// Any exception thrown during comparison makes the phones count as different instead
			// of propagating.
			e.printStackTrace();
			return false;
		}
		// all checked fields match
		return true;
	}

	/**
	 * Maps back to a ContactsContract phone type code: a non-empty label always yields
	 * TYPE_CUSTOM; otherwise "mobile" gives TYPE_MOBILE, "fax" gives TYPE_FAX_HOME, "landline"
	 * gives TYPE_HOME, and anything else is logged and treated as mobile.
	 */
	public int getAndroidType(){

		int type = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;

		if(this.label == null || this.label.length() <= 0){

			if(TextUtils.equals(this.type, Phone.TYPE_MOBILE)){

				type = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;

			}else if(TextUtils.equals(this.type, Phone.TYPE_FAX)){

				type = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME;

			}else if(this.type != null && TextUtils.equals(this.type, Phone.TYPE_LANDLINE)){

				type = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;

			}else {

				AppLogger.warn("Phone's InTouch type is neither mobile, fax or landline! It is: "+this.type);
				type = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;

			}

			
		}else{

			type = ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM;

		}

		return type;
	}


	/* --------------------------- Getters and Setters -----------------------------------------*/

	public String getAreaCode(){
		return areaCode;
	}

	/**
	 * Gets the number with area code excluding the country code.
	 * @return
	 */
	public String getNumberWithAreaCode() {
		
		// Builds, for example, area "20" and number "5551234" into "(20)5551234"; the country code
		// is never added, and with both parts empty the result is "".
		String result = "";
		if(!AppUtils.isEmpty(areaCode)) {
			result = "("+String.valueOf(areaCode)+")";
		}
		
		if(!AppUtils.isEmpty(number)) {
			result = result + String.valueOf(number);
		}
		
		return result;
	}
	
	/**
	 * Gets the phone number with area code and if needed with country code.
	 * @return
	 */
	public String getNumberString(){
		// Concatenates without separators, e.g. country "44", area "20", number "5551234" gives
		// "+44205551234".
		String num = String.valueOf(number);
		if (!TextUtils.isEmpty(areaCode)) {
			num = String.valueOf(areaCode) + num;
		}
		if (!TextUtils.isEmpty(countryCode)) {
			// The "+country" prefix is skipped when the number already starts with "+", because it
			// is then assumed to carry its own country code.
			if (!AppUtils.isEmpty(number) && !number.startsWith("+")) {
				num = "+" + countryCode + num;
			}
			
		}
		return num;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCountryIso() {
		return countryIso;
	}

	public String getPhoneLabel(){
		return this.label;
	}

	public String getPhoneNumber(){
		return this.number;
	}

	public String getPhoneType(){
		return this.type;
	}

	/**
	 * Writes country_code, number, type, label, trust_min and uid, each only when non-empty; these
	 * are keys create reads back, while area code, country iso, iso code and visibility are not
	 * written.
	 */
	public JSONObject getPhoneJSON() {

		JSONObject result = new JSONObject();
		try {

			if (!TextUtils.isEmpty(this.countryCode)) {
				result.put("country_code", this.countryCode);
			}
			if (!TextUtils.isEmpty(this.number)) {
				result.put("number", this.number);
			}
			if (!TextUtils.isEmpty(this.type)) {
				result.put("type", this.type);
			}
			if (!TextUtils.isEmpty(this.label)) {
				result.put("label", this.label);
			}

			if (!TextUtils.isEmpty(this.mSharingLevel)) {
				result.put("trust_min", this.mSharingLevel);
			}

			if (!TextUtils.isEmpty(this.mFieldId)) {
				result.put("uid", this.mFieldId);
			}


		} catch (JSONException e) {
			e.printStackTrace();
			AppLogger.error("JSONException while creating phone JSON object." + e.getMessage());
		} catch (Exception e2){
			e2.printStackTrace();
			AppLogger.error("Exception while creating phone JSON object." + e2.getMessage());
		}
		
		/* Check whether the result has any data yet. */
		if(result.keys().hasNext()) {
			return result;
		}
		
		// null rather than an empty object signals that the phone had nothing to serialize.
		return null;
	}

	/**
	 * Returns the type of the phone icon.
	 * Return the relevant resource id of the phone type.
	 * @param context 
	 * @return drawable resource id
	 */
	public int getPhoneTypeIconResId(Context context) {

		// The mobile icon is the default, used when type is null or matches none of the localized
		// strings, which are compared ignoring case.
		int resId = R.drawable.default_mobile;		 
		if (type!=null){
			if(type.equalsIgnoreCase(context.getString(R.string.verify_field_status_type_fax))){
				resId = R.drawable.default_place_icon;
			}else if(type.equalsIgnoreCase(context.getString(R.string.default_type_mobile))){
				resId = R.drawable.default_mobile;
			}else if(type.equalsIgnoreCase(context.getString(R.string.default_label_landline))){
				resId = R.drawable.default_landline;
			}
		}
		return resId;
	}
	
	/**
	 * Get phone number in standard presentable format for dialing.
	 * 
	 * @return
	 */
	public String getPresentableDialNumber() {
		
		String result = "";
		try {
			
			// Produces, e.g., "+44(20)5551234"; the country part is left out entirely when either
			// the number or the country code already begins with "+".
			if (!AppUtils.isEmpty(this.countryCode) 
					&& !AppUtils.isEmpty(this.number)
					&& !this.number.startsWith("+")
					&& !this.countryCode.startsWith("+")) {
				result = "+" + this.countryCode;
			}
			
			if (!AppUtils.isEmpty(this.areaCode)) {
				result = result + "(" + this.areaCode +")";
			}
			
			if (!AppUtils.isEmpty(this.number)) {
				result = result + this.number;
			}
			
		} catch(Exception e) {
			AppLogger.error("Failed " + e.getMessage());
			// On any failure the bare number is returned, which may be null.
			result = this.number;
		}
		
		return result;
	}

	public void setAreaCode(String areaCode){
		this.areaCode = areaCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setCountryIso(String countryIso) {
		this.countryIso = countryIso;
	}

	public void setLabel(String label){
		this.label = label;
		// Unlike the four-argument constructor, an empty label is cleared here too, along with
		// "null" in any case.
		if (this.label != null && (this.label.equalsIgnoreCase("null") || this.label.length() == 0)) {
			this.label = null;
		}
	}

	public void setPhoneNumber(String phoneNumber){
		this.number = phoneNumber;
	}
	
	public void setPhoneType(String phonetype){
		this.type = phonetype;
	}
	
	/**
	 * Gets a check to verify if the phone object has any data bound to it.
	 * @return
	 */
	public boolean isDirty() {
		// A phone counts as holding data only when its number is non-empty; other fields are
		// ignored.
		return !AppUtils.isEmpty(this.number);
	}
	
	public void setIsoCode(String isoCode) {
		mIsoCode = isoCode;
	}

	/**
	 * Gets the ISO:3166 code co related to the phone number.
	 * This can be used to determine the country code.
	 * 
	 * @return
	 */
	public String getIsoCode() {
		return mIsoCode;
	}
	
	/**
	 * Gets the trust level set on this phone number.
	 * @return
	 */
	public String getSharingLevel() {
		return mSharingLevel;
	}
	
	/**
	 * Sets the trust level of this phone number.
	 * @param level
	 */
	public void setSharingLevel(String level) {
		mSharingLevel = level;
	}
	
	/**
	 * Gets the uid of the field tagged to this phone entry.
	 * @return
	 */
	public String getFieldId() {
		return mFieldId;
	}
	
	/**
	 * Sets the uid of the field associated to the phone entry.
	 * @param uid
	 */
	public void setFieldId(String uid) {
		mFieldId = uid;
	}
	
	@Override
	public String toString() {
		
		String result = "\n"
				+"~~~~~~~~~~~~~~~~~~~~~~~~~~~"
				+ "\n"
				+"Area Code : " + areaCode
				+ "\n"
				+"Type : " + type
				+ "\n"
				+"Number : " + number
				+ "\n"
				+"Country Code : " + countryCode
				+ "\n"
				+"Country Iso : " + countryIso
				+ "\n"
				+"label : " + label
				+ "\n"
				+"Iso code : " + mIsoCode
				+ "\n"
				+"Sharing Lavel : " + mSharingLevel
				+ "\n"
				+"Field Id : " + mFieldId
				+ "\n"
				+ "\n"
				+"~~~~~~~~~~~~~~~~~~~~~~~~~~~"
				+ "\n";
		
		return result;
	}

	public void setVisibility(Integer visibility) {
		this.visibility = visibility;
	}

	public Integer getVisibility() {
		// -1 marks a visibility that was never set, since a null Integer is never returned.
		if(visibility != null){
			return visibility;
		}else{

			// default value if the visibility is not set.
			return -1;

		}
	}

	/**
	 * Android uses CREATOR to rebuild Phone instances and arrays from a Parcel via the private
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<Phone> CREATOR
	= new Parcelable.Creator<Phone>() {
		public Phone createFromParcel(Parcel in) {
			return new Phone(in);
		}

		public Phone[] newArray(int size) {
			return new Phone[size];
		}
	};

	/**
	 * Combines the same fields equals compares, with the cleaned number, so phones that are equal
	 * by number cleaning also share a hash code.
	 */
	@Override
	public int hashCode() {
		
		int result = 0;
		if(null != getAreaCode()) {
			result = getAreaCode().hashCode();
		}

		result = 31 * result + (null != type ? type.hashCode() : 0);

		// Hashing the cleaned form keeps "555-123-4567" and "5551234567" in the same hash bucket.
		String cleanedNumber = getCleanedNumber(number);

		result = 31 * result + (null != cleanedNumber ? cleanedNumber.hashCode() : 0);
		
		result = 31 * result + (null != getCountryCode() ? getCountryCode().hashCode() : 0);
		
		result = 31 * result + (null != getCountryIso() ? getCountryIso().hashCode() : 0);
		
		result = 31 * result + (null != label ? label.hashCode() : 0);
		
		return result;
	}
}
