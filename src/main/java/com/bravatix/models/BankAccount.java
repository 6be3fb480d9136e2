/*
 * Holds four strings that Gson maps from the JSON keys number, name, bank_id and tax_id, with
 * plain getters and setters. toString prints each field on its own line between two rows of dollar
 * signs.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankAccount {

    @Expose
    @SerializedName("number")
    private String mAccountNumber;
    
    @Expose
    @SerializedName("name")
    private String mAccountName;
    
    @Expose
    @SerializedName("bank_id")
    private String mIfscCode;
    
    @Expose
    @SerializedName("tax_id")
    private String mPanNumber;

    /**
     * Accessors follow the field names, not the JSON keys: getIfscCode returns the value read from
     * bank_id, and getPanNumber the one from tax_id.
     */
    public String getAccountNumber() {
        return mAccountNumber;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public String getIfscCode() {
        return mIfscCode;
    }

    public String getPanNumber() {
        return mPanNumber;
    }

    public void setAccountNumber(String mAccountNumber) {
        this.mAccountNumber = mAccountNumber;
    }

    public void setAccountName(String mAccountName) {
        this.mAccountName = mAccountName;
    }

    public void setIfscCode(String mIfscCode) {
        this.mIfscCode = mIfscCode;
    }

    public void setPanNumber(String mPanNumber) {
        this.mPanNumber = mPanNumber;
    }

    @Override
    public String toString() {
        return "\n"+
                "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$"+"\n"+
                "Account Number : " + mAccountNumber + "\n" +
                "Account Name : " + mAccountName + "\n" +
                "IFSC code : " + mIfscCode+  "\n" +
                "PAN Number : " + mPanNumber+  "\n" +
                "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$"+"\n";
    }

}
