/*
 * Model for one row ("plank") in a search result list. It carries a plank type string, heading
 * texts, the search input, a SearchAction, an optional contact and user info, and a visibility
 * flag. Constructors set the type, action, input and headings, and setters change the rest later.
 */
package com.bravatix.models;

import java.util.ArrayList;

/*
 * PlankItem holds a contact that can be shared, a pair of heading and sub heading
 * and a SearchAction component that defines the action to perform
 * */
public class PlankItem {

    /**
     * Values for mPlankType, which is a plain String, so any other string is accepted too.
     */
    public static final String PLANK_TYPE_INTOUCH_USER = "intouch_user";
    public static final String PLANK_TYPE_SHARED_CONTACT = "shared_contact";
    public static final String PLANK_TYPE_EXTRA_INFORMATION = "extra_information";
    public static final String PLANK_TYPE_HIDDEN_CONTACTS = "hidden_contacts";
    public static final String PLANK_TYPE_CLICKABLE = "clickable";
    private long mRawContactId;

    private ArrayList<Photo> mPhotos;
    /**
     * mSubSubHeading and mSectionName are only set through setters, so they stay null until set.
     */
    private String mSectionName, mHeading, mSubSubHeading, mSearchInput, mSubHeading, mPlankType;
    private ContactInfo mContactInfo;
    private IContact mIContact;
    private SearchAction mSearchAction;
    /**
     * Starts as true, so a new item is visible until setVisible(false) is called.
     */
    private boolean mVisible = true;

    /**
     * Sets every heading field the list needs, including the sub heading.
     */
    public PlankItem(String searchInput, SearchAction searchAction, String plankType, String heading, String subHeading) {
        this.mSearchInput = searchInput;
        this.mSearchAction = searchAction;
        this.mPlankType = plankType;
        this.mHeading = heading;
        this.mSubHeading = subHeading;
    }

    /**
     * Leaves mSubHeading null; it can be set later with setSubTitle.
     */
    public PlankItem(String searchInput, SearchAction searchAction, String plankType, String heading) {
        this.mSearchInput = searchInput;
        this.mSearchAction = searchAction;
        this.mPlankType = plankType;
        this.mHeading = heading;
    }

    public String getPlankType() {
        return mPlankType;
    }

    public String getSearchInput() {
        return mSearchInput;
    }

    public void setSearchInput(String searchInput) {
        mSearchInput = searchInput;
    }

    public void setPlankType(String plankType) {
        mPlankType = plankType;
    }

    /**
     * Header and sub header accessors read the mHeading and mSubHeading fields, which the setters
     * write under the names setHeader and setSubTitle.
     */
    public String getHeader() {
        return mHeading;
    }

    public void setHeader(String heading) {
        mHeading = heading;
    }

    public String getSubHeader() {
        return mSubHeading;
    }

    public void setSubTitle(String subTitle) {
        this.mSubHeading = subTitle;
    }

    public String getSubSubHeader() {
        return mSubSubHeading;
    }

    public void setSubSubTitle(String subSubTitle) {
        this.mSubSubHeading = subSubTitle;
    }

    /**
     * Returns the stored ContactInfo, the same field setIntouchUser writes.
     */
    public ContactInfo getIntouchUser() {
        return mContactInfo;
    }

    public void setIntouchUser(ContactInfo intouchUser) {
        mContactInfo = intouchUser;
    }

    public SearchAction getSearchAction() {
        return mSearchAction;
    }

    public void setSearchAction(SearchAction searchAction) {
        mSearchAction = searchAction;
    }

    public String getSectionName() {
        return mSectionName;
    }

    public void setSectionName(String sectionName) {
        mSectionName = sectionName;
    }

    public long getRawContactId() {
        return mRawContactId;
    }

    public ArrayList<Photo> getPhotos() {
        return mPhotos;
    }

    public IContact getIContact() {
        return mIContact;
    }

    public void setIContact(IContact iContact) {
        mIContact = iContact;
    }

    /**
     * The actions a plank can trigger, set at construction alongside the plank type.
     */
    public enum SearchAction {
        SEARCH_ACTION_SHARED_CONTACTS, SEARCH_ACTION_INTOUCH_USER
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        this.mVisible = visible;
    }
}
