package com.bravatix.models;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import app.videocompression.ErrorLogger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bravatix.contacts.FieldExclusionStrategy;
import com.bravatix.utils.CacheManager;
import com.bravatix.utils.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Contains various options for the contacts picker
 */

public class ContactsPickerOptions implements Parcelable {

    /**
     * Shared by getSelectedContactsIntent and getSelectedContactsFromIntent; the writer and the
     * reader must use the same key.
     */
    private static final String SELECTED_CONTACTS_RESULT_JSON = "selected_contacts_result_json";

    /**
     * If true will show contacts from local phone
     */
    private boolean showLocalContacts = true;

    /**
     * If true will show network search contacts
     */
    private boolean showNetworkSearchContacts = true;

    /**
     * If true will show intouch users in search result
     */
    private boolean showIntouchUserContacts = true;

    /**
     * If true will show recent section
     */
    private boolean isRecentVisible;

    /**
     * If true will show frequent section
     */
    private boolean isFrequentVisible;

    /**
     * This holds the JSON string of IContact to be added in contacts picker fragment toolbar
     */
    private String icontactForTollbarString;

    /**
     * This holds the title String which will be shown in contacts picker fragment toolbar
     */
    private String titleString;

    /**
     * Key under which the selection listener is cached
     */
    public static final String SELECTED_CONTATCS_LISTENER_KEY = "bravatix.contactpicker.selectecontacts.listener";

    /**
     * Selected Contacts Returned will be sent via this listener
     */
    private ContactsSelectListener contactsSelectListener;

    /**
     * Maximum number of contacts that can be selected
     */
    private int maxContactsToBeSelected = -1;

    /**
     * If true, shows the plank to add an unsaved contact
     */
    private boolean showAddUnsavedContactPlank;
    private boolean showMySpacePlank;
    /**
     * This header text on the un-saved contact plank. eg. Add to message \"%1$s\"
     * Pass this value only when you set {@link #showAddUnsavedContactPlank} as true
     */
    private String unsavedPlankHeader;

    /**
     * The text below {@link #unsavedPlankHeader}. Like "Just send data without adding to contacts"
     */
    private String unsavedPlankSubHeader;

    /**
     * Shows spaces results
     */
    private boolean showSpacesResults = true;

    /**
     * If true will show non intouch users
     */
    private boolean showNonIntouchUsers = true;

    /**
     * If true, feed is set as recents.
     */
    private boolean setFeedAsRecent = false;

    public ContactsPickerOptions(Builder builder) {
        this.showLocalContacts = builder.isShowLocalContacts();
        this.showNetworkSearchContacts = builder.isShowNetworkSearchContacts();
        this.showIntouchUserContacts = builder.isShowIntouchUsers();

        this.isRecentVisible = builder.isRecentVisible();
        this.isFrequentVisible = builder.isFrequentVisible();

        // The toolbar contact is kept as a JSON string so it can travel through the Parcel as a
        // plain string.
        IContact iContactForToolbar = builder.getiContactForToolbarInfo();
        if (iContactForToolbar != null){

            GsonBuilder gb = new GsonBuilder();
            // Fields filtered by this FieldExclusionStrategy are left out of the JSON.
            gb.addSerializationExclusionStrategy(new FieldExclusionStrategy(3));
            this.icontactForTollbarString = gb.create().toJson(iContactForToolbar);
        }

        this.titleString = builder.getToolbarTitle();
        this.contactsSelectListener = builder.getContactsSelectListener();
        // The listener is not written to the Parcel, so it is handed over through CacheManager
        // under SELECTED_CONTATCS_LISTENER_KEY. Building without a listener removes any entry left
        // by an earlier options object, so a stale listener is not picked up. Only one listener is
        // held under the key, and each build replaces or clears it.
        if (this.contactsSelectListener != null)
            CacheManager.getInstance().put(this.contactsSelectListener, SELECTED_CONTATCS_LISTENER_KEY);
        else CacheManager.getInstance().remove(SELECTED_CONTATCS_LISTENER_KEY);

        // Left at -1 unless the builder sets a value.
        this.maxContactsToBeSelected = builder.getMaxContactsToBeSelected();

        this.showAddUnsavedContactPlank = builder.isAddUnsavedContactPlank();
        this.unsavedPlankHeader = builder.getUnsavedPlankHeader();
        this.unsavedPlankSubHeader = builder.getUnsavedPlankSubHeader();

        this.showMySpacePlank = builder.isShowMySpacePlank();
        this.showSpacesResults = builder.isShowSpacesResults();

        this.showNonIntouchUsers = builder.isShowNonIntouchUsers();

        this.setFeedAsRecent = builder.getFeedAsRecent();
    }

    /**
     * Listener that receives the selected contacts.
     */
    public interface ContactsSelectListener {
        /**
         * Returns the HashSet of selected IContact contacts
         */
        void onContactsSelected(HashSet<IContact> selectedContactsList);
    }

    /**
     * Gets the object in intent which was formed by {@link #getSelectedContactsIntent(HashSet)}
     */
    @Nullable
    public static ArrayList<IContact> getSelectedContactsFromIntent(Intent selectedContactsIntent) {
        // Starts as an empty list so that a failure inside the try still returns a non-null list.
        // Gson returns null for a null JSON string, so an intent without the extra gives null,
        // which is why the method is @Nullable.
        ArrayList<IContact> selectedIContacts = new ArrayList<>();
        // A null intent or malformed JSON is caught and logged, not thrown.
        try {
            String selectedIcontactsJson = selectedContactsIntent.getStringExtra(SELECTED_CONTACTS_RESULT_JSON);
            Gson gson = GsonProvider.getGson();
            Type objT = new TypeToken<ArrayList<IContact>>() {
            }.getType();
            selectedIContacts = gson.fromJson(selectedIcontactsJson, objT);
        } catch (Exception e){
            ErrorLogger.log(e, "getSelectedContactsFromIntent exception: ");
        }
        return selectedIContacts;
    }

    /**
     * Forms and returns the intent with objects exracted from HashSet passed to this method
     */
    public static Intent getSelectedContactsIntent(HashSet<IContact> selectedContactsCollection) {
        //Instead of returning list return the intent with data
        Intent selectedContactsIntent = new Intent();
        // The set is copied into a list to match the ArrayList<IContact> type used when reading
        // back. Element order follows the set's iteration order. A null set throws here, outside
        // the try.
        ArrayList<IContact> iContactArrayList = new ArrayList<>(selectedContactsCollection);
        try {
            Gson gson = GsonProvider.getGson();
            Type objT = new TypeToken<ArrayList<IContact>>() {
            }.getType();
            String selectedIcontactsJson = gson.toJson(iContactArrayList, objT);
            selectedContactsIntent.putExtra(SELECTED_CONTACTS_RESULT_JSON, selectedIcontactsJson);
        } catch (Exception e){
            // On a serialization failure the intent is returned without the extra, and
            // getSelectedContactsFromIntent then returns null.
            ErrorLogger.log(e, "getSelectedContactsIntent exception: ");
        }
        return selectedContactsIntent;
    }

    public boolean isShowLocalContacts() {
        return showLocalContacts;
    }

    public boolean isShowNetworkSearchContacts() {
        return showNetworkSearchContacts;
    }

    public boolean isShowIntouchUserContacts() {
        return showIntouchUserContacts;
    }

    public boolean isRecentVisible() {
        return isRecentVisible;
    }

    public boolean isFrequentVisible() {
        return isFrequentVisible;
    }

    public String getIcontactForTollbarString() {
        return icontactForTollbarString;
    }

    public String getTitleString() {
        return titleString;
    }

    public int getMaxContactsToBeSelected() {
        return maxContactsToBeSelected;
    }

    public boolean isShowAddUnsavedContactPlank() {
        return showAddUnsavedContactPlank;
    }

    public String getUnsavedPlankHeader() {
        return unsavedPlankHeader;
    }

    public String getUnsavedPlankSubHeader() {
        return unsavedPlankSubHeader;
    }

    public boolean isShowMySpacePlank() {
        return showMySpacePlank;
    }

    public boolean isShowSpacesResults() {
        return showSpacesResults;
    }

    public boolean isShowNonIntouchUsers() {
        return showNonIntouchUsers;
    }

    /**
     * The builder defaults match the field initialisers of ContactsPickerOptions, so an option
     * left unset keeps the same value either way.
     */
    public static class Builder {
        /**
         * If true will show contacts from local phone
         */
        private boolean showLocalContacts = true;

        /**
         * If true will show network search contacts
         */
        private boolean showNetworkSearchContacts = true;

        /**
         * If true will show intouch users in search result
         */
        private boolean showIntouchUsers = true;

        /**
         * If true will show recent section
         */
        private boolean isRecentVisible;

        /**
         * If true will show frequent section
         */
        private boolean isFrequentVisible;

        private IContact iContactForToolbarInfo;
        private String toolbarTitle;
        private ContactsSelectListener contactsSelectListener;
        private int maxContactsToBeSelected = -1;

        /**
         * Show/Hide the unsaved contact plank
         */
        private boolean addUnsavedContactPlank;

        /**
         * This header text on the un-saved contact plank. eg. Add to message \"%1$s\"
         * Pass this value only when you set {@link #addUnsavedContactPlank} as true
         */
        private String unsavedPlankHeader;

        /**
         * The text below {@link #unsavedPlankHeader}. Like "Just send data without adding to contacts"
         */
        private String unsavedPlankSubHeader;

        /**
         * Show my space option
         */
        private boolean addMySpacePlank;

        /**
         * Shows spaces results
         */
        private boolean showSpacesResults = true;

        /**
         * If true will show non intouch users
         */
        private boolean showNonIntouchUsers = true;

        /**
         * If true, feed is set as recents.
         */
        private boolean setFeedAsRecent = false;

        public Builder showLocalContacts(boolean showLocalContacts) {
            this.showLocalContacts = showLocalContacts;
            return this;
        }

        public Builder showNetworkSearchContacts(boolean showNetworkSearchContacts) {
            this.showNetworkSearchContacts = showNetworkSearchContacts;
            return this;
        }

        public Builder showIntouchUserContacts(boolean showIntouchUserContacts) {
            this.showIntouchUsers = showIntouchUserContacts;
            return this;
        }

        public Builder setRecentVisible(boolean recentVisible) {
            isRecentVisible = recentVisible;
            return this;
        }

        public Builder setFrequentVisible(boolean frequentVisible) {
            isFrequentVisible = frequentVisible;
            return this;
        }

        public Builder setiContactForToolbarInfo(IContact iContactForToolbarInfo) {
            this.iContactForToolbarInfo = iContactForToolbarInfo;
            return this;
        }

        public Builder setToolbarTitle(String toolbarTitle){
            this.toolbarTitle = toolbarTitle;
            return this;
        }

        public Builder setContactsSelectListener(ContactsSelectListener contactsSelectListener) {
            this.contactsSelectListener = contactsSelectListener;
            return this;
        }

        public Builder setMaxContactsToBeSelected(int maxContactsToBeSelected) {
            this.maxContactsToBeSelected = maxContactsToBeSelected;
            return this;
        }

        public Builder setAddUnsavedContactPlank(boolean addUnsavedContactPlank) {
            this.addUnsavedContactPlank = addUnsavedContactPlank;
            return this;
        }

        public Builder setUnsavedPlankHeader(String unsavedPlankHeader) {
            this.unsavedPlankHeader = unsavedPlankHeader;
            return this;
        }

        public Builder setUnsavedPlankSubHeader(String unsavedPlankSubHeader) {
            this.unsavedPlankSubHeader = unsavedPlankSubHeader;
            return this;
        }

        /**
         * Stored as addMySpacePlank and read back through isShowMySpacePlank.
         */
        public Builder setShowMySpacePlank(boolean addMySpacePlank) {
            this.addMySpacePlank = addMySpacePlank;
            return this;
        }

        public Builder showSpacesResults(boolean showSpacesResults) {
            this.showSpacesResults = showSpacesResults;
            return this;
        }

        public Builder showNonIntouchUsers(boolean showNonIntouchUsers) {
            this.showNonIntouchUsers = showNonIntouchUsers;
            return this;
        }

        public Builder setFeedAsRecent(boolean setFeedAsRecent) {
            this.setFeedAsRecent = setFeedAsRecent;
            return this;
        }

        public boolean isShowLocalContacts() {
            return showLocalContacts;
        }

        public boolean isShowNetworkSearchContacts() {
            return showNetworkSearchContacts;
        }

        public boolean isShowIntouchUsers() {
            return showIntouchUsers;
        }

        public boolean isRecentVisible() {
            return isRecentVisible;
        }

        public boolean isFrequentVisible() {
            return isFrequentVisible;
        }

        public IContact getiContactForToolbarInfo() {
            return iContactForToolbarInfo;
        }

        public String getToolbarTitle() {
            return toolbarTitle;
        }

        public ContactsSelectListener getContactsSelectListener() {
            return contactsSelectListener;
        }

        public int getMaxContactsToBeSelected() {
            return maxContactsToBeSelected;
        }

        public boolean isAddUnsavedContactPlank() {
            return addUnsavedContactPlank;
        }

        public String getUnsavedPlankHeader() {
            return unsavedPlankHeader;
        }

        public String getUnsavedPlankSubHeader() {
            return unsavedPlankSubHeader;
        }

        public boolean isShowMySpacePlank() {
            return addMySpacePlank;
        }

        public boolean isShowSpacesResults() {
            return showSpacesResults;
        }

        public boolean isShowNonIntouchUsers() {
            return showNonIntouchUsers;
        }

        public boolean getFeedAsRecent() {
            return setFeedAsRecent;
        }

        public ContactsPickerOptions build() {
            return new ContactsPickerOptions(this);
        }
    }

    /**
     * Objects recreated from a Parcel carry no listener; the receiving side must read it from
     * CacheManager.
     */
    public static final Creator<ContactsPickerOptions> CREATOR = new Creator<ContactsPickerOptions>() {
        @Override
        public ContactsPickerOptions createFromParcel(Parcel in) {
            return new ContactsPickerOptions(in);
        }

        @Override
        public ContactsPickerOptions[] newArray(int size) {
            return new ContactsPickerOptions[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // The field order here must match the Parcel constructor exactly, and a new field must go
        // at the same position in both. Each boolean is one byte, 1 for true and 0 for false.
        dest.writeByte(showLocalContacts ? (byte) 1 : 0);
        dest.writeByte(showNetworkSearchContacts ? (byte) 1 : 0);
        dest.writeByte(showIntouchUserContacts ? (byte) 1 : 0);
        dest.writeByte(isRecentVisible ? (byte) 1: 0);
        dest.writeByte(isFrequentVisible ? (byte) 1: 0);
        // These strings may be null, and Parcel.writeString and readString carry null through.
        dest.writeString(icontactForTollbarString);
        dest.writeString(titleString);
        dest.writeInt(maxContactsToBeSelected);
        dest.writeByte(showAddUnsavedContactPlank ? (byte) 1: 0);
        dest.writeByte(showMySpacePlank ? (byte) 1: 0);
        dest.writeByte(showSpacesResults ? (byte) 1: 0);
        dest.writeByte(showNonIntouchUsers ? (byte) 1: 0);
        dest.writeString(unsavedPlankHeader);
        dest.writeString(unsavedPlankSubHeader);
        // setFeedAsRecent is written last, after the two header strings, not next to the other
        // booleans.
        dest.writeByte(setFeedAsRecent ? (byte) 1: 0);
    }

    public ContactsPickerOptions(Parcel in) {
        // Reads in the same order that writeToParcel writes, and any nonzero byte counts as true.
        // This constructor does not touch CacheManager.
        showLocalContacts = in.readByte() != 0;
        showNetworkSearchContacts = in.readByte() != 0;
        showIntouchUserContacts = in.readByte() != 0;
        isRecentVisible = in.readByte() != 0;
        isFrequentVisible = in.readByte() != 0;
        icontactForTollbarString = in.readString();
        titleString = in.readString();
        maxContactsToBeSelected = in.readInt();
        showAddUnsavedContactPlank = in.readByte() != 0;
        showMySpacePlank = in.readByte() != 0;
        showSpacesResults = in.readByte() != 0;
        showNonIntouchUsers = in.readByte() != 0;
        unsavedPlankHeader = in.readString();
        unsavedPlankSubHeader = in.readString();
        setFeedAsRecent = in.readByte() != 0;
    }

    public boolean shouldSetFeedAsRecents() {
        return setFeedAsRecent;
    }
}
