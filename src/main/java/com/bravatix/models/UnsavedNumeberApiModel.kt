/*
 * Request body carrying unsaved contact numbers with their source and prefix; Gson maps each
 * property to the JSON key named in its annotation.
 */
package com.bravatix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 *
 *  PayLoad for sending Unsaved Contact details
 *
 */
class UnsavedNumeberApiModel(numbers: ArrayList<String>, source: String, prefix: String) {

    @Expose
    @SerializedName("numbers")
    var numbers: ArrayList<String>? = numbers

    @Expose
    @SerializedName("source")
    var source: String? = source

    @Expose
    @SerializedName("prefix")
    var prefix: String? = prefix
}
