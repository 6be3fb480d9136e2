package com.iuser.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The server's answer about a username: whether it is free, with an optional message. */
public class UsernameUpdateResponseModel {

    @Expose
    @SerializedName("username")
    public String username;

    @Expose
    @SerializedName("is_available")
    public boolean isAvailable;

    @Expose
    @SerializedName("message")
    public String message;
}
