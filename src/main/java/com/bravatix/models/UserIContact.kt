/*
 * Extends the contact model with a user key that only deserialization sets.
 */
package com.bravatix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserIContact : IContact() {

    @Expose
    @SerializedName("user_iuid_key")
    var userIuidKey: String? = null
        private set

}
