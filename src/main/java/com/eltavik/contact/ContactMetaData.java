package com.eltavik.contact;

import java.util.ArrayList;

/**
 * User info
 */
public class ContactMetaData {
	public static final String TAG = "UserMetaData";

	/**
	 * Mime type definition
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.intouchid.cursor.item/user_metadata";

	/**
	 * Intouchid column
	 */
	public static final String INTOUCHID = "data1";

	/**
	 * Account Type
	 */
	public static final String TYPE = "data2";

	/**
	 * Intouchid tag
	 */
	public static final String TAGS = "data3";

	/**
	 * Intouchid display name
	 */
	private String mIntouchIdDisplay;

	/**
	 * Intouchid Account Type
	 */
	private String mAccountType;

	/**
	 * Tags
	 */
	private ArrayList<String> mTags;

	/**
	 * Constructor
	 * 
	 * @param intouchidDisp
	 * @param accountType
	 * @param tags
	 */
	public ContactMetaData(String intouchidDisp, String accountType, ArrayList<String> tags) {
		this.mIntouchIdDisplay = intouchidDisp;
		this.mAccountType = accountType;
		// The list is kept by reference, so getTags returns the same list, and changes made by the
		// caller show up here.
		this.mTags = tags;
	}

	/**
	 * Get tags
	 * 
	 * @return tags
	 */
	public ArrayList<String> getTags() {
		return mTags;
	}
}
