package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer to adding a feature card: its "status" ("success" when added) and the cards, which
 * the caller parses from "results" itself and sets here.
 */
public class AddFeatureResponse implements Serializable {

    @Expose
    @SerializedName("status")
    private String status;

    private transient ArrayList<Card> mAllCards;

    public String getStatus() {
        return status;
    }

    public ArrayList<Card> getmAllCards() {
        return mAllCards;
    }

    public void setmAllCards(ArrayList<Card> allCards) {
        mAllCards = allCards;
    }
}
