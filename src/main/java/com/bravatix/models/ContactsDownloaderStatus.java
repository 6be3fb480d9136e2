/*
 * Holds progress counts and flags for a contact download and passes shared state to a parent
 * SyncStatus. The error message and current status are stored on the parent, not here. Changes are
 * pushed out through the parent's toAccountManager, by commitStatus or by setFinished.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;

/**
 * Keep the count of Contact Downloader
 */
public class ContactsDownloaderStatus {

    @Expose(deserialize = false, serialize = false)
    private SyncStatus parentSyncStatus;
    /**
     * Both counts stay -1 until a setter stores a real value.
     */
    private int mTotalContactsToBeDownloaded = -1;
    private int mTotalContactsDownloaded = -1;
    private boolean isFinished = false;
    private boolean isRetrying = false;
    private boolean isInErrorState = false;

    public ContactsDownloaderStatus(SyncStatus parentSyncStatus){
        this.parentSyncStatus = parentSyncStatus;
    }

    public void commitStatus(){

        // Pushes the parent's whole state, including this object's changes, to the account
        // manager. Count and flag setters do not do this themselves.
        parentSyncStatus.toAccountManager(null, "Contact downloade :");

    }

    public int getmTotalContactsDownloaded() {
        return mTotalContactsDownloaded;
    }

    public void setmTotalContactsDownloaded(int mTotalContactsDownloaded) {
        this.mTotalContactsDownloaded = mTotalContactsDownloaded;
    }

    public int getmTotalContactsToBeDownloaded() {
        return mTotalContactsToBeDownloaded;
    }

    public void setmTotalContactsToBeDownloaded(int mTotalContactsToBeDownloaded) {
        this.mTotalContactsToBeDownloaded = mTotalContactsToBeDownloaded;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
        // Unlike the other setters, this one commits immediately through the parent.
        parentSyncStatus.toAccountManager(null, "Contact downloader it");
    }

    public boolean isRetrying() {
        return isRetrying;
    }

    public void setRetrying(boolean retrying) {
        isRetrying = retrying;
    }

    public boolean isInErrorState() {
        return isInErrorState;
    }

    public void setInErrorState(boolean inErrorState) {
        isInErrorState = inErrorState;
    }

    public void setErrorMessage(String error_msg) {
        // Stored on the parent, so it is shared with whatever else reads the parent's error
        // message.
        parentSyncStatus.setmErrorMessage(error_msg);
    }

    public void startContactDownloaderStatus() {
        // Sets the parent's current status to 4 without committing it.
        parentSyncStatus.setmCurrentStatus(4);
    }
}
