/*
 * Wraps the Card that Gson reads from the "results" key, and stays null when that key is absent.
 */
package com.bravatix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CardDataUpdateResponse {

    @Expose
    @SerializedName("results")
    var card: Card? = null

}
