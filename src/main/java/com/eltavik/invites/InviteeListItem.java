package com.eltavik.invites;

/**
 * One row of the invite list: a device contact's name and email, whether the user ticked it and
 * whether it was invited already.
 */
public class InviteeListItem {
	private final String mName;
	private final String mEmail;
	private boolean mChecked;
	private boolean mInvited;

	public InviteeListItem(String name, String email, boolean invited) {
		mName = name;
		mEmail = email;
		mInvited = invited;
	}

	public String getName() {
		return mName;
	}

	public String getEmail() {
		return mEmail;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
	}

	public boolean isInvited() {
		return mInvited;
	}

	public void setInvited(boolean invited) {
		mInvited = invited;
	}

	@Override
	public String toString() {
		return mName == null || mName.equals(mEmail) ? mEmail : mName + " <" + mEmail + ">";
	}
}
