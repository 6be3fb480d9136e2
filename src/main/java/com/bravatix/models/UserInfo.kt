/*
 * Holds the device and contact parts of a user info payload; private setters mean values arrive
 * only through deserialization, and both stay null when absent.
 */
package com.bravatix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserInfo {

    @Expose
    @SerializedName("device")
    var userDeviceInfo: UserDeviceInfo? = null
        private set

    @Expose
    @SerializedName("icontact")
    var userIContact: UserIContact? = null
        private set

    class UserDeviceInfo {
        @Expose
        @SerializedName("iuid")
        var iuid: String? = null
            private set

        @Expose
        @SerializedName("name")
        var name: String? = null
            private set
    }

}
