/*
 * Holds one invitee's name, email and account type, fixed at construction, plus two flags, checked
 * and invited, that setChecked and setInvited can change later.
 */
package com.bravatix.models;

public class InviteeListItem {

    public static final String PLANK_TYPE_SECTION_HEADER = "section_header";

    private String mAccountType;
    String mName;
    String mEmail;
    /**
     * Starts true, so a new item counts as checked until setChecked(false) is called.
     */
    boolean mIsChecked = true;
    boolean mIsInvited;


    public InviteeListItem(String name, String email, boolean isInvited, String accountType) {
        this.mName = name;
        this.mEmail = email;
        this.mIsInvited = isInvited;
        this.mAccountType = accountType;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getName() {
        return mName;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public boolean isInvited() {
        return mIsInvited;
    }


    public void setChecked(boolean isChecked) {
        this.mIsChecked = isChecked;
    }

    public void setInvited(boolean invited) {
        this.mIsInvited = invited;
    }
}
