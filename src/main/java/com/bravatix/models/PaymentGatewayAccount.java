package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's account at the payment gateway, as the server returns it and as it is kept in the
 * account's stored data (a map of the same keys).
 */
public class PaymentGatewayAccount {

    @Expose
    @SerializedName("account_id")
    private String accountId;

    @Expose
    @SerializedName("gateway_account_type")
    private String gatewayAccountType;

    @Expose
    @SerializedName("is_paid")
    private boolean isPaid;

    @Expose
    @SerializedName("is_bank_account_available")
    private boolean isBankAccountAvailable;

    @Expose
    @SerializedName("is_bank_account_verified")
    private boolean isBankAccountVerified;

    @Expose
    @SerializedName("are_documents_available")
    private boolean areDocumentsAvailable;

    @Expose
    @SerializedName("are_documents_verified")
    private boolean areDocumentsVerified;

    public PaymentGatewayAccount() {
    }

    /** From the stored map; a null map gives an empty account. */
    public PaymentGatewayAccount(Map<?, ?> map) {
        if (map == null) {
            return;
        }
        accountId = string(map.get("account_id"));
        gatewayAccountType = string(map.get("gateway_account_type"));
        isPaid = bool(map.get("is_paid"));
        isBankAccountAvailable = bool(map.get("is_bank_account_available"));
        isBankAccountVerified = bool(map.get("is_bank_account_verified"));
        areDocumentsAvailable = bool(map.get("are_documents_available"));
        areDocumentsVerified = bool(map.get("are_documents_verified"));
    }

    private static String string(Object value) {
        return value == null ? null : value.toString();
    }

    private static boolean bool(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("account_id", accountId);
        map.put("gateway_account_type", gatewayAccountType);
        map.put("is_paid", isPaid);
        map.put("is_bank_account_available", isBankAccountAvailable);
        map.put("is_bank_account_verified", isBankAccountVerified);
        map.put("are_documents_available", areDocumentsAvailable);
        map.put("are_documents_verified", areDocumentsVerified);
        return map;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getGatewayAccountType() {
        return gatewayAccountType;
    }

    public boolean getIsPaid() {
        return isPaid;
    }

    public boolean getIsBankAccountAvailable() {
        return isBankAccountAvailable;
    }

    public boolean getIsBankAccountVerified() {
        return isBankAccountVerified;
    }

    public boolean getAreDocumentsAvailable() {
        return areDocumentsAvailable;
    }

    public boolean getAreDocumentsVerified() {
        return areDocumentsVerified;
    }

    @Override
    public String toString() {
        return "PaymentGatewayAccount{account_id=" + accountId + ", type=" + gatewayAccountType + ", paid=" + isPaid
                + ", bank_account=" + isBankAccountAvailable + "/" + isBankAccountVerified + ", documents="
                + areDocumentsAvailable + "/" + areDocumentsVerified + "}";
    }
}
