package com.bravatix.models;

import com.google.gson.annotations.Expose;

public class ChangeDetectorStatus {

	public static int	STATE_DETECTOR		= 0;
	public static int	STATE_IRAWSRESTORER	= 1;

	private int mCdState;

	/**
	 * -1 means the total has not been set yet. It is not zero.
	 */
	private int mTotalIRawsToBeProcessed = -1;

	private int	mTotalIRawsProcessed	= -1;
	
	private int mExecutionCount;
	
	private boolean isFinished;
	
	private long mTotalCdTimeSinceLastReset = 0L;
	
	private boolean	isInErrorState = false;

	@Expose(deserialize = false, serialize = false)
	private SyncStatus parentSyncStatus;

	public ChangeDetectorStatus(SyncStatus parentSyncStatus) {
		this.isFinished 			= false;
		this.parentSyncStatus = parentSyncStatus;
	}

	/**
	 * Counts one processed IRaw. -1 means counting has not started, so the first call jumps
	 * straight to 1 rather than to 0: -1 → 1 → 2 → 3.
	 */
	public void addToTotalCount() {
		if(getmTotalIRawsProcessed() == -1) {
			//initializing and arbitrary 1 count added to our designated value since -1 signifies
			//one has not started counting yet!
			setmTotalIRawsProcessed(1);
		} else {
			setmTotalIRawsProcessed(getmTotalIRawsProcessed()+1);
		}

	}
	
	public int getmCdState() {
		return mCdState;
	}

	public int getmExecutionCount() {
		return mExecutionCount;
	}

	public long getmTotalCdTimeSinceLastReset() {
		return mTotalCdTimeSinceLastReset;
	}

	public int getmTotalIRawsProcessed() {
		return mTotalIRawsProcessed;
	}

	public int getmTotalIRawsToBeProcessed() {
		return mTotalIRawsToBeProcessed;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public boolean isInErrorState() {
		return isInErrorState;
	}

	/**
	 * The error message is stored on the parent, not on this object.
	 */
	public void setErrorMessage(String mError) {
		this.parentSyncStatus.setmErrorMessage(mError);
	}

	/**
	 * Stores the flag first, then always reports to the parent's account manager, so
	 * parentSyncStatus must not be null.
	 */
	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
		parentSyncStatus.toAccountManager(null, "CD called it :");
	}

	public void setInErrorState(boolean isInErrorState) {
		this.isInErrorState = isInErrorState;
	}

	public void setmCdState(int mCdState) {
		this.mCdState = mCdState;
	}

	public void setmExecutionCount(int mExecutionCount) {
		this.mExecutionCount = mExecutionCount;
	}

	public void setmTotalCdTimeSinceLastReset(long mTotalCdTimeSinceLastReset) {
		this.mTotalCdTimeSinceLastReset = mTotalCdTimeSinceLastReset;
	}

	/**
	 * Sets the total processed IRaw counts - intended to be called by CD, indicating how many IRaw it 
	 * has processed till yet
	 */
	public void setmTotalIRawsProcessed(int totalCount) {
		this.mTotalIRawsProcessed = totalCount;
	}
	
	/**
	 * Sets the total number of IRaws which are to be processed.
	 * NOTE: Please do not call this method to set this value if you dont know what you are doing at the moment!
	 */
	public void setmTotalIRawsToBeProcessed(int totalCount) {
		this.mTotalIRawsToBeProcessed = totalCount;
	}

	/**
	 * Sets the parent's current status to 1 and reports the start to its account manager. Needs a
	 * non-null parentSyncStatus.
	 */
	public void startChangeDetectorStatus() {
		this.parentSyncStatus.setmCurrentStatus(1);
		parentSyncStatus.toAccountManager(null, "CD start");
	}

}
