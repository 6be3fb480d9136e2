/*
 * Wraps one GenericDataModel, built from a URL, so it serializes under the "card_data" key.
 */
package com.bravatix.models;

import com.google.gson.annotations.SerializedName;

public class CardData{
    @SerializedName("card_data")
    GenericDataModel genericDataModel;

    public CardData(String url){
        this.genericDataModel = new GenericDataModel(url);
    }
}
