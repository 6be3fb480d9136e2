/*
 * Tracks one contact-processing run for an owning SyncStatus, holding counts plus finished, error
 * and slow flags. setFinished pushes the parent's state through toAccountManager, and
 * startProcessedContacStatus writes the parent's current status. Both calls therefore need a
 * parent to be set first.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;

public class ProcessedContactsStatus {

	/**
	 * -1 marks that no count has been recorded yet.
	 */
	private int mTotalContactsToBeProcessed = -1;
	private int mTotalContactsProcessed = -1;
	private boolean isFinished = false;
	private boolean isInErrorState = false;

	private boolean isProcessingTakingTime = false;
	@Expose(serialize=false, deserialize=false)
	private SyncStatus parentSyncStatus ;

	public ProcessedContactsStatus(SyncStatus parentSyncStatus) {
		super();
		this.parentSyncStatus = parentSyncStatus;
	}

	public SyncStatus getParentSyncStatus() {
		return parentSyncStatus;
	}

	public int getmTotalContactsProcessed() {
		return mTotalContactsProcessed;
	}

	public int getmTotalContactsToBeProcessed() {
		return mTotalContactsToBeProcessed;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public boolean isInErrorState() {
		return isInErrorState;
	}

	public boolean isProcessingTakingTime() {
		return isProcessingTakingTime;
	}

	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
		// Throws NullPointerException if the parent was left null.
		this.parentSyncStatus.toAccountManager(null,"Process contact status called it");
	}
	public void setInErrorState(boolean isInErrorState) {
		this.isInErrorState = isInErrorState;
	}

	public void setParentSyncStatus(SyncStatus parentSyncStatus) {
		this.parentSyncStatus = parentSyncStatus;
	}

	public void setProcessingTakingTime(boolean isProcessingTakingTime) {
		this.isProcessingTakingTime = isProcessingTakingTime;
	}


	public void setmTotalContactsProcessed(int mTotalContactsProcessed) {
		this.mTotalContactsProcessed = mTotalContactsProcessed;
	}

	/**
	 * msg is ignored, and only the count is stored.
	 */
	public void setmTotalContactsToBeProcessed(int toBeprocessed,String msg) {
		this.mTotalContactsToBeProcessed = toBeprocessed;
	}

	public void startProcessedContacStatus(){
		// Needs a non-null parent, like setFinished.
		parentSyncStatus.setmCurrentStatus(3);
	}



}
