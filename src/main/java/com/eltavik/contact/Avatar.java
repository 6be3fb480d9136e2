/*
 * Describes an avatar: a type, a label, a bio and a show-contact-info flag that starts true and
 * has no setter. The static strings give the avatar type values, plus the data column names and
 * MIME type string used for avatar rows.
 */
package com.eltavik.contact;

public class Avatar {


	private static final String TAG = "UserAvatarStructure";

	//Avatar details.
	private String mAvatarType;
	private String mAvatarLabel;
	private boolean mShowContactInfo = true;
	private String mAvatarBio;

	public static final String PHOTO_AVATAR_TYPE = "data10";

	/**
	 * Avatar type values; SpamContactManager passes MANUAL when it sets the spam contact's photo.
	 */
	public static final String CUSTOM = "custom";
	public static final String WORK = "work";
	public static final String PERSONAL = "personal";
	public static final String MANUAL = "manual";

	// Avatar column mapping
	public static final String AVATAR_TYPE = "data14";
	public static final String LABLE = "data3";
	public static final String MIMETYPE = "mimetype";
	/**
	 * MIME type string marking a data row as an avatar; AVATAR_TYPE and LABLE name the columns
	 * read from such rows.
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.intouchid.cursor.item/avatar";

	public Avatar(String avatarType, String avatarLabel, String bio)
	{
		mAvatarType = avatarType;
		mAvatarLabel = avatarLabel;
		mAvatarBio = bio;
	}
	public String getAvatarType() {
		return mAvatarType;
	}
	public void setAvatarType(String mAvatarType) {
		this.mAvatarType = mAvatarType;
	}
	public String getAvatarLabel() {
		return mAvatarLabel;
	}
	public void setAvatarLabel(String mAvatarLabel) {
		this.mAvatarLabel = mAvatarLabel;
	}
	/**
	 * @return whether contact info is shown
	 */
	public boolean showContactInfo() {
		return mShowContactInfo;
	}
	
	/**
	 * @return the avatarBio
	 */
	public String getAvatarBio() {
		return mAvatarBio;
	}
	/**
	 * @param avatarBio the avatarBio to set
	 */
	public void setAvatarBio(String avatarBio) {
		this.mAvatarBio = avatarBio;
	}

}
