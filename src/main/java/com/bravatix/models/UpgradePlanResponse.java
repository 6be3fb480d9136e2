package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a plan upgrade: its status and message, and the account's new status.
 */
public class UpgradePlanResponse {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("account_status")
    private AccountStatus accountStatus;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public AccountStatus getAccountStatus() {
        return accountStatus;
    }

    @Override
    public String toString() {
        return "UpgradePlanResponse{status=" + status + ", message=" + message + ", account_status=" + accountStatus + "}";
    }
}
