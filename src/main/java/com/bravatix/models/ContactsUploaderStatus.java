package com.bravatix.models;

import com.google.gson.annotations.Expose;

public class ContactsUploaderStatus {
	/**
	 * -1 marks a count not yet reported, so callers can tell it from a real zero.
	 */
	private int mTotalContactsToBeUploaded = -1;
	private int mTotalContactsUploaded = -1;
	private boolean isFinished = false;
	private boolean isInErrorState = false;
	
	/**
	 * Excluded from Gson in both directions, so the parent link never appears in this object's
	 * JSON.
	 */
	@Expose(deserialize=false, serialize=false)
	private SyncStatus parentSyncStatus;
	
	/**
	 * parentSyncStatus must be non-null: setErrorMessage, setFinished and
	 * startContactUploaderStatus dereference it.
	 */
	public ContactsUploaderStatus (SyncStatus parentSyncStatus){
		this.parentSyncStatus = parentSyncStatus;
	}

	/**
	 * @return the mTotalContactsToBeUploaded
	 */
	public int getmTotalContactsToBeUploaded() {
		return mTotalContactsToBeUploaded;
	}

	/**
	 * @return the mTotalContactsUploaded
	 */
	public int getmTotalContactsUploaded() {
		return mTotalContactsUploaded;
	}


	/**
	 * @return the isFinished
	 */
	public boolean isFinished() {
		return isFinished;
	}

	
	/**
	 * @return the isInErrorState
	 */
	public boolean isInErrorState() {
		return isInErrorState;
	}
	
	/**
	 * @param errorMessage
	 */
	public void setErrorMessage(String errorMessage){
		this.parentSyncStatus.setmErrorMessage(errorMessage);
	}

	
	/**
	 * @param isFinished the isFinished to set
	 */
	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
		// Pushes the parent status on every call, including when isFinished is false.
		parentSyncStatus.toAccountManager(null, "Contact uploader called it");
	}

	
	/**
	 * @param isInErrorState the isInErrorState to set
	 */
	public void setInErrorState(boolean isInErrorState) {
		this.isInErrorState = isInErrorState;
	}

	/**
	 * @param mTotalContactsToBeUploaded the mTotalContactsToBeUploaded to set
	 */
	public void setmTotalContactsToBeUploaded(int mTotalContactsToBeUploaded) {
		this.mTotalContactsToBeUploaded = mTotalContactsToBeUploaded;
	}
	

	/**
	 * @param mTotalContactsUploaded the mTotalContactsUploaded to set
	 */
	public void setmTotalContactsUploaded(int mTotalContactsUploaded) {
		this.mTotalContactsUploaded = mTotalContactsUploaded;
	}
	
	/**
	 * Sets the current status of the parent sync status to the contact upload stage.
	 */
	public void startContactUploaderStatus(){
		parentSyncStatus.setmCurrentStatus(2);
	}
}
