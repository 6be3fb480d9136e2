/*
 * Holds a person's name parts, written and phonetic, which are set once by the constructor and
 * only read back through getters.
 */
package com.eltavik.contact;

public class ContactName {
	private static final String TAG = "ContactName";
	private String mDisplayName;
	private String mFamilyName;
	private String mGivenName;
	private String mPrefix;
	private String mMiddleName;
	private String mSuffix;
	private String mPhoneticGivenName;
	private String mPhoneticMiddleName;
	private String mPhoneticFamilyName;

	/**
	 * Every argument is stored as given, with no null or empty check; callers must pass givenName
	 * before familyName, which differs from the order the fields are declared in.
	 */
	public ContactName(String displayName, String givenName, String familyName, String prefix,
			String middleName, String suffix, String phoneticGivenName,
			String phoneticMiddleName, String phoneticFamilyName){

		this.mDisplayName = displayName;
		this.mGivenName = givenName;
		this.mFamilyName = familyName;
		this.mPrefix = prefix;
		this.mMiddleName = middleName;
		this.mSuffix = suffix;
		this.mPhoneticGivenName = phoneticGivenName;
		this.mPhoneticMiddleName = phoneticMiddleName;
		this.mPhoneticFamilyName = phoneticFamilyName;
	}

	/**
	 * Returns the display name as passed in; it is never rebuilt from the separate name parts.
	 */
	public String getDisplayName(){
		return this.mDisplayName;
	}

	public String getGivenName(){
		return this.mGivenName;
	}

	public String getFamilyName(){
		return this.mFamilyName;
	}

	public String getPrefix(){
		return this.mPrefix;
	}

	public String getMiddleName(){
		return this.mMiddleName;
	}

	public String getSuffix(){
		return this.mSuffix;
	}

	public String getPhoneticGivenName(){
		return this.mPhoneticGivenName;
	}

	public String getPhoneticMiddleName(){
		return this.mPhoneticMiddleName;
	}

	public String getPhoneticFamilyName(){
		return this.mPhoneticFamilyName;
	}
}
