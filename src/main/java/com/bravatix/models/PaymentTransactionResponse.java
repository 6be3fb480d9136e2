/*
 * Wraps one transactions response, the count and the results list, as mapped by Gson.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model representing PaymentTransactionResponse model
 */

public class PaymentTransactionResponse {

    @SerializedName("count")
    @Expose
    private int mCount;

    @SerializedName("results")
    @Expose
    private ArrayList<PaymentTransaction> mTransactions;

    public int getCount() {
        return mCount;
    }

    /**
     * Returns a new empty list when results was absent, so callers can iterate without a null
     * check.
     */
    public ArrayList<PaymentTransaction> getTransactions(){
        if(mTransactions == null){
            return new ArrayList<>();
        }
        return mTransactions;
    }
}
