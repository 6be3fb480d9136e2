/*
 * Carries a card-listing response as Gson maps it: results, count, last_page and last_index fill
 * the four fields, and the getters and setters pass them through unchanged. Every field is a boxed
 * or object type, so a key missing from the JSON leaves its field null rather than 0 or false.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AllCardsResponse implements Serializable {

    @Expose
    @SerializedName("results")
    ArrayList<FeatureCard> mAllCards;

    @Expose
    @SerializedName("count")
    Integer mCount;

    @Expose
    @SerializedName("last_page")
    Boolean mIsLastPage;

    @Expose
    @SerializedName("last_index")
    Integer mLastIndex;

    public ArrayList<FeatureCard> getmAllCards() {
        return mAllCards;
    }

    public Integer getmCount() {
        return mCount;
    }

    public Boolean getmIsLastPage() {
        return mIsLastPage;
    }

    public Integer getmLastIndex() {
        return mLastIndex;
    }

    public void setmAllCards(ArrayList<FeatureCard> mAllCards) {
        this.mAllCards = mAllCards;
    }

    public void setmCount(Integer mCount) {
        this.mCount = mCount;
    }

    public void setmIsLastPage(Boolean mIsLastPage) {
        this.mIsLastPage = mIsLastPage;
    }

    public void setmLastIndex(Integer mLastIndex) {
        this.mLastIndex = mLastIndex;
    }
}
