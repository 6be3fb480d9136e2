/*
 * Models one row of contact search results, which can hold a contact from up to three sources: an
 * in-memory IContact, a local ContactDb row and an indexed ContactDocument, plus display data such
 * as header group, plank types, page number, empty-view type and error state. The resolver methods
 * check these sources in a fixed order and fall through to the next one when a source is null or
 * gives an empty value. Each method uses its own order, so the same result can resolve differently
 * in different methods. hasNumber can store a converted contact in mIContact, which changes what
 * the other resolvers return afterwards.
 */
package com.bravatix.models;

import app.search.ContactDocument;

import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

/**
 * Model class for search results
 */
public class ContactSearchResults {
    private String mSearchText;
    private String mPlanktype;
    private ContactDb mContactDb;
    private Notification mFeedByTopic;
    private IContact mIContact;
    private ContactDocument indexedSearchResult;
    private String mOnlineResultPlankType;
    private String mExtraPlankText;
    private String mSharedContactsCount;
    private String mErrorMsg;
    /**
     * Stays -1 until setmPageNumebr is called.
     */
    private int mPageNumebr = -1;
    /**
     * Filled lazily by getPickerKeyForResult only when every real identifier is missing, then
     * reused so this result keeps one key across calls.
     */
    private String dummyKey;
    /**
     * Group values 0 to 4 are the values stored in mHeaderGroup; isSharedContact compares the
     * header group with SHARED_RESULTS_GROUP.
     */
    public static final int RECENTLY_SELECTED_RESULTS_GROUP = 0;
    public static final int LOCAL_RESULTS_GROUP = 1;
    public static final int SHARED_RESULTS_GROUP = 2;
    public static final int GLOBAL_RESULTS_GROUP = 3;
    public static final int FEED_RESULTS_GROUP = 4;
    public static final int FEED_RECENT_VIEW = 13;
    public static final int LOADER_VIEW_EMPTY_RESULT = -10;
    private boolean mIsIndexedSearchResult;
    private boolean mIsResultFromServer;

    // This int details the group the search result should be placed when displaying.
    // Eg, actual name, shared contact, mobile number, partial name search, etc.
    private int mHeaderGroup;
    private boolean mIsLastPage = false;
    private boolean isInErrorState;
    private int mEmptyViewType;

    /**
     * Values 10 to 12 are meant for mEmptyViewType.
     */
    public static final int EMPTY_VIEW_ERROR = 12;
    public static final int EMPTY_VIEW_API_CALL = 11;
    public static final int EMPTY_VIEW_NO_RESULT = 10;

    /**
     * {@link ContactSearchResults#toIContact()} always tries to send non-null
     */
    public IContact toIContact(){
        // Precedence is the held IContact, then a conversion of the indexed document, then a
        // conversion of the ContactDb row. The result is null only if all three are null or their
        // conversions give null.
        IContact iContact = getIContact();

        if (iContact == null) {
            ContactDocument contactDocument = getIndexedSearchResult();
            if (contactDocument != null) {
                iContact = contactDocument.toIContact();
            }
        }
        if (iContact == null) {
            ContactDb contactDb = getContactDb();
            if (contactDb != null) {
                iContact = contactDb.toIContact();
            }
        }
        return iContact;
    }

    /**
     * This method tries to return Contact's Name.
     */
    public String getContactNameOfResult() {
        // Unlike toIContact, this never looks at the indexed ContactDocument, so a result backed
        // only by a document yields null here.
        IContact iContact = getIContact();
        if (iContact != null) {
            return iContact.getNameForDisplay();
        }
        if (mContactDb != null) {
            return mContactDb.toIContact().getNameForDisplay();
        }
        return null;
    }

    public String getIContactIdOfResult() {
        // An empty id counts as missing, just like null, so a blank id on the IContact still falls
        // through to the document and then to the database row. The method can still return null
        // or empty.
        String iContactId = null;
        IContact iContact = getIContact();
        if (iContact != null) {
            iContactId = iContact.getIcontact_id();
        }
        if (AppUtils.isNullOrEmpty(iContactId)) {
            ContactDocument contactDocument = getIndexedSearchResult();
            if (contactDocument != null) {
                iContactId = contactDocument.iContactId;
            }
        }
        if (AppUtils.isNullOrEmpty(iContactId)) {
            ContactDb contactDb = getContactDb();
            if (contactDb != null) {
                iContactId = contactDb.getIcontact_id();
            }
        }
        return iContactId;
    }

    /**
     * This method tries it's best way to return any valid key of the contact.
     * It never returns null.
     */
    public String getPickerKeyForResult() {
        // Checks ids from all sources first, then each mci or user_iuid field, then the dummy key.
        // For example, with no IContact, a document whose iContactId is null and whose userIuid is
        // "u1", the first three checks leave the key empty and the userIuid step returns "u1".
        String key = null;
        IContact iContact = getIContact();

        // Try getting iContact_id
        if (iContact != null) {
            key = iContact.getIcontact_id();
        }
        if (AppUtils.isNullOrEmpty(key)) {
            ContactDocument contactDocument = getIndexedSearchResult();
            if (contactDocument != null) {
                key = contactDocument.iContactId;
            }
        }
        if (AppUtils.isNullOrEmpty(key)) {
            ContactDb contactDb = getContactDb();
            if (contactDb != null) {
                key = contactDb.getIcontact_id();
            }
        }

        // Try getting mci
        if (AppUtils.isNullOrEmpty(key) && iContact != null) {
            key = iContact.getMci();
        }
        if (AppUtils.isNullOrEmpty(key)) {
            ContactDocument contactDocument = getIndexedSearchResult();
            if (contactDocument != null) {
                key = contactDocument.userIuid;
            }
        }
        // In case user_iuid is null as yet
        if (AppUtils.isNullOrEmpty(key)) {
            ContactDocument contactDocument = getIndexedSearchResult();
            if (contactDocument != null) {
                key = contactDocument.mci;
            }
        }
        if (AppUtils.isNullOrEmpty(key)) {
            ContactDb contactDb = getContactDb();
            if (contactDb != null) {
                key = contactDb.getUser_iuid();
            }
        }

        // In case user_iuid is null as yet, do this.
        if (AppUtils.isNullOrEmpty(key)) {
            ContactDb contactDb = getContactDb();
            if (contactDb != null) {
                key = contactDb.getUser_mci();
            }
        }

        // Try setting the dummy key if everything failed
        if (AppUtils.isNullOrEmpty(key)) {
            // The random key is created once per instance. Later calls that also find no real key
            // return the same value, so selection and lookup by key stay consistent for this row.
            if (dummyKey == null) {
                dummyKey = AppUtils.generateRandomKey();
            }
            key = dummyKey;
        }
        return key;
    }

    public Notification getFeedByTopic() {
        return mFeedByTopic;
    }

    public void setFeedByTopic(FeedUiData feedUiData) {
        // Only the Notification is kept; the rest of the FeedUiData is dropped.
        mFeedByTopic = feedUiData.getNotification();
    }

    public void setFeedByTopic(Notification feedByTopic) {
        mFeedByTopic = feedByTopic;
    }

    public IContact getIContact() {
        return mIContact;
    }

    public void setIContact(IContact iContact) {
        mIContact = iContact;
    }

    public ContactDocument getIndexedSearchResult() {
        return indexedSearchResult;
    }

    public void setIndexedSearchResult(ContactDocument contactDocument) {
        indexedSearchResult = contactDocument;
    }

    /**
     * Sets the type of holder for the search results coming from the network.
     * @param iContactSearchResultHolderType
     */
    public void setOnlineResultPlankType(String iContactSearchResultHolderType) {
        mOnlineResultPlankType = iContactSearchResultHolderType;
    }

    public String getOnlineResultPlankType() {
        return mOnlineResultPlankType;
    }

    public String getPlanktype() {
        return mPlanktype;
    }

    public void setPlanktype(String planktype) {
        mPlanktype = planktype;
    }

    public String getSearchText() {
        return mSearchText;
    }

    public void setSearchText(String searchText) {
        mSearchText = searchText;
    }

    public ContactDb getContactDb() {
        return mContactDb;
    }

    public void setContactDb(ContactDb contactDb) {
        mContactDb = contactDb;
    }

    public int getmPageNumebr() {
        return mPageNumebr;
    }

    public void setmPageNumebr(int mPageNumebr) {
        this.mPageNumebr = mPageNumebr;
    }

    public String getmExtraPlankText() {
        return mExtraPlankText;
    }

    public void setmExtraPlankText(String mExtraPlankText) {
        this.mExtraPlankText = mExtraPlankText;
    }

    public String getmSharedContactsCount() {
        return mSharedContactsCount;
    }

    public void setmSharedContactsCount(String mSharedContactsCount) {
        this.mSharedContactsCount = mSharedContactsCount;
    }

    public int getmHeaderGroup() {
        return mHeaderGroup;
    }

    public void setmHeaderGroup(int mHeaderGroup) {
        this.mHeaderGroup = mHeaderGroup;
    }

    public boolean isIndexedSearchResult() {
        return mIsIndexedSearchResult;
    }

    public void setIsIndexedSearchResult(boolean isIndexedSearchResult) {
        this.mIsIndexedSearchResult = isIndexedSearchResult;
    }

    public boolean isSharedContact() {
        // Depends only on the header group, not on any field of the contact.
        return SHARED_RESULTS_GROUP == getmHeaderGroup();
    }

    public String getmErrorMsg() {
        return mErrorMsg;
    }

    public void setmErrorMsg(String mErrorMsg) {
        this.mErrorMsg = mErrorMsg;
    }

    public boolean hasNumber() {
        // A boxed Boolean lets "no source found" end as null, which the return then maps to false.
        Boolean hasNumber = null;
        IContact iContact = getIContact();

        if (iContact != null) {
            hasNumber = iContact.hasNumber();
        } else {
            ContactDb contactDb = getContactDb();
            if (contactDb != null) {
                hasNumber = contactDb.getHas_number();
            } else {
                ContactDocument contactDocument = getIndexedSearchResult();
                if (contactDocument != null) {
                    // This converts the document and stores it in mIContact. From then on,
                    // getIContact, toIContact, getContactNameOfResult and the id and key resolvers
                    // all use this contact instead of falling through to the document.
                    iContact = mIContact = contactDocument.toIContact();
                    hasNumber = iContact.hasNumber();
                }
            }
        }
        return (hasNumber != null)? hasNumber: false;
    }

    public boolean isLastPage() {
        return mIsLastPage;
    }

    public void setIsLastPage(boolean mIsLastPage) {
        this.mIsLastPage = mIsLastPage;
    }

    public boolean isInErrorState() {
        return isInErrorState;
    }

    public void setInErrorState(boolean inErrorState) {
        isInErrorState = inErrorState;
    }

    public boolean isResultFromServer() {
        return mIsResultFromServer;
    }

    public void setIsResultFromServer(boolean mIsResultFromServer) {
        this.mIsResultFromServer = mIsResultFromServer;
    }

    public int getmEmptyViewType() {
        return mEmptyViewType;
    }

    public void setmEmptyViewType(int mEmptyViewType) {
        this.mEmptyViewType = mEmptyViewType;
    }

    public ArrayList<Phone> getPhonesOfTheResult() {
        ArrayList<Phone> phones = null;
        // Resolves the id through getIContactIdOfResult, then loads a fresh ContactDb row for it
        // instead of using mContactDb. The method returns null when no row is found or when the
        // row cannot be converted with its raw contacts.
        String contactId = getIContactIdOfResult();
        ContactDb contactDb = ContactDbManager.getByIContactId(null, contactId);
        if (contactDb != null) {
            IContact contactWithRawContacts = contactDb.toIContactWithRawContacts();
            if (contactWithRawContacts != null) {
                phones = contactWithRawContacts.getPhoneNumbersUnique();
            }
        }
        return phones;
    }

    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        // Writes only to the held IContact, so mIContact must be set first; the ContactDb and
        // document sources are not touched.
        this.mIContact.setConnectionStatus(connectionStatus);
    }
}
