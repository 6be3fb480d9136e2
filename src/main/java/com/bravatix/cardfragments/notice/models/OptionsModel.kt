/*
 * Gson-mapped holder for the "sub_type" option. toString renders "sub_type=" followed by the
 * value, or "null".
 */
package com.bravatix.cardfragments.notice.models

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class OptionsModel {
    @Expose
    @SerializedName("sub_type")
    var sub_type: String? = null

    override fun toString(): String {
        return "sub_type=" + this.sub_type
    }
}
