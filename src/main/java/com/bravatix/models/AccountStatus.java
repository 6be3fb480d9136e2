/*
 * Gson model of an account's type, display name, device quota and limits, with plain accessors and
 * a toString listing all four.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountStatus {


    @SerializedName("account_type")
    @Expose
    private String accountType;

    @SerializedName("account_type_name")
    @Expose
    private String accountTypeName;

    /**
     * Boxed, so a missing quota stays null instead of becoming 0; callers that unbox it must check
     * for null first.
     */
    @SerializedName("device_quota")
    @Expose
    private Integer deviceQuota;

    @SerializedName("limits")
    @Expose
    private Limits limits;


    public String getAccountType() {
        return accountType;
    }

    public String getAccountTypeName() {
        return accountTypeName;
    }

    public Integer getDeviceQuota() {
        return deviceQuota;
    }

    public Limits getLimits() {
        return limits;
    }


    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAccountTypeName(String accountTypeName) {
        this.accountTypeName = accountTypeName;
    }

    public void setDeviceQuota(Integer deviceQuota) {
        this.deviceQuota = deviceQuota;
    }

    public void setLimits(Limits limits) {
        this.limits = limits;
    }

    /**
     * Prints name, quota, then type, not in field order; limits appear through their own toString.
     */
    @Override
    public String toString() {
        return "AccountStatus{" +
                "accountTypeName='" + accountTypeName + '\'' +
                ", deviceQuota=" + deviceQuota +
                ", accountType='" + accountType + '\'' +
                ", limits=" + limits +
                '}';
    }
}
