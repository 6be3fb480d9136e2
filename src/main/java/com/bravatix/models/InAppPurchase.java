package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A store purchase as it is sent to the server to upgrade the user's plan. It is read from the
 * same JSON that is kept for a later retry when the device is offline.
 */
public class InAppPurchase {

    @Expose
    @SerializedName("transaction_id")
    private String transactionId;

    @Expose
    @SerializedName("payment_method")
    private String paymentMethod;

    @Expose
    @SerializedName("item_id")
    private String itemId;

    @Expose
    @SerializedName("transaction_date")
    private long transactionDate;

    @Expose
    @SerializedName("device_raw_data")
    private String deviceRawData;

    @Expose
    @SerializedName("payment_auth_code")
    private String paymentAuthCode;

    @Expose
    @SerializedName("purchase_token")
    private String purchaseToken;

    @Expose
    @SerializedName("imei")
    private String imei;

    @Expose
    @SerializedName("model")
    private String model;

    @Expose
    @SerializedName("vendor")
    private String vendor;

    @Expose
    @SerializedName("os")
    private String os;

    @Expose
    @SerializedName("os_ver")
    private String osVer;
}
