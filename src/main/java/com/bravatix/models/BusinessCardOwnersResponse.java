/*
 * Holds the owner contact, a tx_balance count and a list of permission strings as Gson reads them.
 * getCanUpdateMessage is true only when that list passes AppUtils.isEmptyCollection as non-empty
 * and contains can_update_message. The emptiness check runs first, so contains is called only on a
 * list that check accepts. A missing tx_balance stays 0.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravatix.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessCardOwnersResponse implements Serializable {

    public BusinessCardOwnersResponse() {}

    public static final String CAN_UPDATE_MESSAGE = "can_update_message";

    @SerializedName("tx_balance")
    @Expose
    int tx_balance;

    @SerializedName("owner")
    @Expose
    IContact iContact;

    @SerializedName("permissions")
    @Expose
    ArrayList<String> permissions;

    public int getTx_balance() {
        return tx_balance;
    }

    public IContact getiContact() {
        return iContact;
    }

    public void setTx_balance(int tx_balance) {
        this.tx_balance = tx_balance;
    }

    public boolean getCanUpdateMessage(){
        return !AppUtils.isEmptyCollection(this.permissions) && this.permissions.contains(CAN_UPDATE_MESSAGE);
    }


}
