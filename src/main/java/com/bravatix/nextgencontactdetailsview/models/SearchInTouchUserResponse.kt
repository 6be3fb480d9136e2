package com.bravatix.nextgencontactdetailsview.models

import com.bravatix.models.IContact
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a user search: the user as a contact, or none when no user matched.
 */
class SearchInTouchUserResponse {
    @Expose
    @SerializedName("icontact")
    private var iContact: IContact? = null

    fun getIContact(): IContact? = iContact
}
