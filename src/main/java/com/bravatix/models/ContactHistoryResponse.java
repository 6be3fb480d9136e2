/*
 * Gson model for one page of a contact's change history: the list of history entries plus the
 * paging values that ContactHistoryApiHelper reads to pick the next request and to stop. Each
 * entry is a ContactModel carrying who made the change, a creation time, a version number, the
 * contact itself and an upgrade flag.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ContactHistoryResponse {

    /**
     * Stays null when the key is absent from the JSON; the helper checks it with isEmptyList
     * before using it.
     */
    @Expose
    @SerializedName("results")
    private ArrayList<ContactModel> contacts;

    @Expose
    @SerializedName("last_index")
    private int lastIndex;

    /**
     * Stays 0 when the key is missing, which the helper reports as contact not found.
     */
    @Expose
    @SerializedName("total_count")
    private int totalCount;

    @Expose
    @SerializedName("last_page")
    private boolean lastPage;

    public ArrayList<ContactModel> getContacts() {
        return contacts;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    /**
     * Setters exist only for the two paging fields; every other field is filled by Gson alone.
     */
    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }




    public class ContactModel{

        @Expose
        @SerializedName("modified_by")
        private ModifiedByModel modifiedBy;

        @Expose
        @SerializedName("time_create")
        private long timeCreate;

        @Expose
        @SerializedName("version")
        private int version;

        /**
         * The JSON key jcf holds the contact object for this history entry.
         */
        @Expose
        @SerializedName("jcf")
        private IContact iContact;

        @Expose
        @SerializedName("upgrade_required")
        private boolean upgradeRequired;

        public ModifiedByModel getModifiedBy() {
            return modifiedBy;
        }

        public long getTimeCreate() {
            return timeCreate;
        }

        public int getVersion() {
            return version;
        }

        public IContact getiContact() {
            return iContact;
        }

        public boolean isUpgradeRequired() {
            return upgradeRequired;
        }

        public class ModifiedByModel{

            @Expose
            @SerializedName("user")
            private String user;

            @Expose
            @SerializedName("device")
            private String device;

            public String getDevice() {
                return device;
            }

            public String getUser() {
                return user;
            }
        }
    }
}
