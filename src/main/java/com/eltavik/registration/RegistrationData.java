/*
 * Stores and recovers the user's registration details (name, phone number, dial code, its list
 * position, username, Twitter handle, email) in the app's default SharedPreferences. Each getter
 * reads its key under a lock on the preferences object. Name, number, dial code and email each
 * fall back to another source when the stored value is missing: the contacts "me" profile, the
 * WhatsApp raw-contact account, the phone line number, CountryCodeParser or the account manager.
 * The number and dial code fallbacks write what they find back to preferences, so later calls skip
 * the lookup.
 */
package com.eltavik.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;

public class RegistrationData {

	
	final String TAG = "RegistrationData";
	private final String NAME_PREFIL = "com.eltavik.preferences.registration.name";
	private final String EMAIL_PREFIL = "com.eltavik.preferences.registration.email";
	private final String NUMBER_PREFIL = "com.eltavik.preferences.registration.number";
	private final String DIALCODE_PREFIL = "com.eltavik.preferences.registration.dialcode";
	private final String DIALCODEPOS_PREFIL = "com.eltavik.preferences.registration.dialcode.pos";
	private final String USER_NAME_PREFIL = "com.eltavik.preferences.registration.username";
	private final String TWITTER_PREFIL = "com.eltavik.preferences.registration.twitter";
	
	Context mContext;
	
	/**
	 * Default preferences for the whole app, so these keys share a file with any other code using
	 * PreferenceManager defaults; every access below synchronizes on this object.
	 */
	SharedPreferences mSettings;
	
	private ContactsInfoRetriever mContactInfoRetriever;

	public RegistrationData(Context ctx){
		mContext = ctx;
		mSettings = PreferenceManager.getDefaultSharedPreferences(ctx);
		mContactInfoRetriever = new ContactsInfoRetriever(ctx);
	}
	
	
	/**
	 * Exceptions from the preference read or the profile lookup are logged and swallowed, so
	 * callers always get a string, at worst the default.
	 */
	public String getName(){
		Log.v(TAG, "#getName");
		String name = "";
		try{
			synchronized(mSettings){
				name = mSettings.getString(NAME_PREFIL, "");
			}
		}catch(Exception e){
			Log.e(TAG, "#getName Exception." + e.getMessage());
		}
		//Check if it is a digit. If yes then get the registration name from the profile
		try{
		// TextUtils.isDigitsOnly returns true for an empty string, so both an unset name and an
		// all-digit name such as "5551234" are replaced by the profile display name when one
		// exists; the replacement is not saved.
		if(TextUtils.isDigitsOnly(name)){
			String nameFromProfile = mContactInfoRetriever.getDisplayNameFromMeProfile();	
			if(nameFromProfile != null){
				Log.i(TAG,"setting name from profile");
				name = nameFromProfile;
			}
		}
		}catch(Exception e){
			Log.e(TAG,"Failed to get name from profile");
		}
		Log.i(TAG,"Returning name " + name);
		return name;
	}
	
	public void setName(String name){
		Log.v(TAG, "#SetName");
		try{
			synchronized(mSettings){
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putString(NAME_PREFIL, name);
				// commit writes to disk synchronously before returning, so a following getter in
				// another instance sees the new value.
				editor.commit();
			}
		}catch(Exception e){
			Log.e(TAG, "#SetName Exception." + e.getMessage());
		}
	}
	
	/**
	 * The dialCode argument is only used to strip the country prefix from a number found through
	 * WhatsApp.
	 */
	public String getNumber(String dialCode){
		Log.v(TAG, "#getNumber");
		String number = "";
		try{
			synchronized(mSettings){
				number = mSettings.getString(NUMBER_PREFIL, "");
			}
		}catch(Exception e){
			Log.e(TAG, "#getNumber Exception." + e.getMessage());
		}
		if(TextUtils.isEmpty(number)){
			// Only reached when nothing is stored; any non-empty stored number is returned without
			// validation.
			number = getNumberFromWhatsApp();
			if(!TextUtils.isEmpty(number)){
				//remove all non numeric chars
				number = number.replaceAll("\\D+","");
				
				//remove dial code from number
				if(!TextUtils.isEmpty(dialCode) && number.startsWith(dialCode)){
					number = number.substring(dialCode.length());
					
				}
				Log.i(TAG,"New wa number is " + number + "");
				setNumber(number);
			}else{
			 final TelephonyManager telephoneMgr =
					    (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			 
			 // Used only when no WhatsApp account was found; the line number is stored as
			 // returned, without the digit and prefix cleanup above.
			 number = telephoneMgr.getLine1Number();         
			 
			 if(!TextUtils.isEmpty(number)){
			 setNumber(number);
			 }
			}
		}
		return number;
	}
	
	public void setNumber(String number){
		Log.v(TAG, "#SetNumber");
		try{
			synchronized(mSettings){
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putString(NUMBER_PREFIL, number);
				editor.commit();
			}
		}catch(Exception e){
			Log.e(TAG, "#SetName Exception." + e.getMessage());
		}
	}
	
	/**
	 * Returns the account name of the first raw contact whose account type matches the WhatsApp
	 * value, or "" when there are no rows or the query throws.
	 */
	public String getNumberFromWhatsApp(){
		Cursor c = null;
		try{
			String selection = ContactsContract.RawContacts.ACCOUNT_TYPE + " = 'com.whatsapp'";
			String[] projection = new String[]{ContactsContract.RawContacts.ACCOUNT_NAME};
			//searching raw contacts
			 c = mContext.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI, projection, selection, null, null);

			if (c != null && c.moveToNext()) {
				String waNumber = c.getString(c
				.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));

				return waNumber;
			} else {
				return "";						
			}
		}catch(Exception e){
			Log.e(TAG, "Error in getting data from wa data " + e.getMessage());
			return "";
		}finally{
			// The finally block closes the cursor on every path, including the early returns
			// inside the try.
			if(c != null){
				if(!c.isClosed()){
					c.close();
				}
			}
		}
	
	}
	
	public String getDialCode(){
		Log.v(TAG, "#getDialCode");
		String dialCode = "";
		try{
			synchronized(mSettings){
				dialCode = mSettings.getString(DIALCODE_PREFIL, "");
			}
		}catch(Exception e){
			Log.e(TAG, "#getDialCode Exception." + e.getMessage());
		}
		// As in getName, an empty stored dial code counts as digits-only and triggers a
		// CountryCodeParser lookup.
		if(TextUtils.isDigitsOnly(dialCode)){
			CountryCodeParser countryCodeParsr = new CountryCodeParser(mContext);
			dialCode = countryCodeParsr.getDialCode();
			// The parsed code is saved only when it contains at least one non-digit character;
			// otherwise it is returned without being stored, so the lookup repeats on the next
			// call.
			if(!TextUtils.isDigitsOnly(dialCode)){
			setDialCode(dialCode);
			}
		}
		return dialCode;
	}
	
	public void setDialCode(String name){
		Log.v(TAG, "#setDialCode");
		try{
			synchronized(mSettings){
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putString(DIALCODE_PREFIL, name);
				editor.commit();
			}
		}catch(Exception e){
			Log.e(TAG, "#setDialCode Exception." + e.getMessage());
		}
	}

	/**
	 * 
	 * Get the position from the country name array
	 * 
	 * 
	 * */
	public int getDialCodePosition(){
		Log.v(TAG, "#getDialCode");
		// -2 is both the default when nothing is stored and the value clearRegistrationData writes
		// back, so callers can treat -2 as "no position chosen".
		int dialCode = -2;
		try{
			synchronized(mSettings){
				dialCode = mSettings.getInt(DIALCODEPOS_PREFIL, -2);
			}
		}catch(Exception e){
			Log.e(TAG, "#getDialCode Exception." + e.getMessage());
		}
		return dialCode;
	}
	
	/**
	 * 
	 * Stored position in the country name array
	 * 
	 * 
	 * */
	public void setDialCodePosition(int position){
		Log.v(TAG, "#setDialCodePosition");
		try{
			synchronized(mSettings){
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putInt(DIALCODEPOS_PREFIL, position);
				editor.commit();
			}
		}catch(Exception e){
			Log.e(TAG, "#setDialCodePosition Exception." + e.getMessage());
		}
	}
	
	
	public String getUserName(){
		Log.v(TAG, "#getUserName");
		String name = "";
		try{
			synchronized(mSettings){
				name = mSettings.getString(USER_NAME_PREFIL, "");
			}
		}catch(Exception e){
			Log.e(TAG, "#getUserName Exception." + e.getMessage());
		}
		Log.i(TAG,"Returning username " + name);
		return name;
		
	}
	
	public void setUserName(String userName){
		Log.v(TAG, "#getUserName");
		try{
			synchronized(mSettings){
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putString(USER_NAME_PREFIL, userName);
				editor.commit();
			}
		}catch(Exception e){
			Log.e(TAG, "#getUserName Exception." + e.getMessage());
		}
	}
	
	
	public String getTwitterHandle(){
		Log.v(TAG, "#getTwitterHandle");
		String twitterHandle = "";
		try{
			synchronized(mSettings){
				twitterHandle = mSettings.getString(TWITTER_PREFIL, "");
			}
		}catch(Exception e){
			Log.e(TAG, "#getTwitterHandle Exception." + e.getMessage());
		}
		return twitterHandle;
	}
	
	
	public void setTwitterHandle(String twitterHandle){
		Log.v(TAG, "#setTwitterHandle");
		try{
			synchronized(mSettings){
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putString(TWITTER_PREFIL, twitterHandle);
				editor.commit();
			}
		}catch(Exception e){
			Log.e(TAG, "#getTwitterHandle Exception." + e.getMessage());
		}
	}
	
	
	/**
	 * Each value is overwritten with "" or -2, not removed. Getters with fallbacks can still
	 * return non-empty results afterwards: getName, for example, will then look up the profile
	 * name.
	 */
	public void clearRegistrationData(){
		
		setDialCode("");
		setDialCodePosition(-2);
		Log.i(TAG,"Name previously " + getName());
		setName("");
		Log.i(TAG,"Name is gone " + getName());
		setNumber("");
		setTwitterHandle("");
		String twitterHandle = getTwitterHandle();
		Log.i(TAG,"Are you kidding me?" + twitterHandle);
		setUserName("");
		setEmail("");
	}


	/**
	 * The account-manager email is returned but not persisted, so it is fetched again on every
	 * call until setEmail stores a value.
	 */
	public String getEmail(IntouchIdAccountManager mIIDAccMgr) {
		Log.v(TAG, "#getEmail");
		String email = "";
		try{
			synchronized(mSettings){
				email = mSettings.getString(EMAIL_PREFIL, "");
			}
		}catch(Exception e){
			Log.e(TAG, "#getEmail Exception." + e.getMessage());
		}
		
		if(TextUtils.isEmpty(email)){
			//try getting it from the account manager
			email = mIIDAccMgr.getDeviceEmail();
		}
		return email;
	}
	
	public void setEmail(String email){
		Log.v(TAG, "#setEmail");
		try{
			synchronized(mSettings){
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putString(EMAIL_PREFIL, email);
				editor.commit();
			}
		}catch(Exception e){
			Log.e(TAG, "#getEmail Exception." + e.getMessage());
		}
	}
	

	
	
}
