/*
 * Tracks one load operation as a status code from 0 to 3 (nothing, loading, success, failure) plus
 * optional failure and action texts.
 */
package com.bravatix.models;

public class DataFetchStatus {

    private String mActionMessage;

    private String mFailureMessage;

    private int mStatus;

    public DataFetchStatus() {
        mStatus = 0;
    }

    /**
     * Any int is accepted; a value outside 0 to 3 makes all four is...() checks return false.
     */
    public DataFetchStatus(int status) {
        mStatus = status;
    }

    public String getActionMessage() {
        return mActionMessage;
    }

    public String getFailureMessage() {
        return mFailureMessage;
    }

    public boolean isDataFailure() {
        return (mStatus == 3);
    }

    public boolean isDataLoading() {
        return (mStatus == 1);
    }

    public boolean isDataNothing() {
        return (mStatus == 0);
    }

    public boolean isDataSuccess() {
        return (mStatus == 2);
    }

    /**
     * Status setters leave the messages untouched, so after setDataFailure("x") then
     * setDataSuccess(), getFailureMessage() still returns "x"; this overload also keeps any
     * earlier action message.
     */
    public void setDataFailure(String message) {
        mStatus = 3;
        mFailureMessage = message;
    }

    public void setDataFailure(String message, String actionMessage) {
        mStatus = 3;
        mFailureMessage = message;
        mActionMessage = actionMessage;
    }

    public void setDataLoading() {
        mStatus = 1;
    }

    public void setDataNothing() {
        mStatus = 0;
    }

    public void setDataSuccess() {
        mStatus = 2;
    }

    public static final int DATA_FAILURE = 3;

    public static final int DATA_LOADING = 1;

    public static final int DATA_NOTHING = 0;

    public static final int DATA_SUCCESS = 2;
}
