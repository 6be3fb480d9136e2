package com.bravatix.nextgencontactdetailsview.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Asks the server for the app user with the given user iuid.
 */
class SearchIntouchUserRequest(
    @field:Expose
    @field:SerializedName("user_iuid")
    val iuid: String
)
