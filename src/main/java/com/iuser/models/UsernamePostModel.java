package com.iuser.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The username sent to the server: to set it, or (check true) only to ask whether it is free. */
public class UsernamePostModel {

    @Expose
    @SerializedName("username")
    public String username;

    @Expose
    @SerializedName("check")
    public boolean check;

    public UsernamePostModel(String username) {
        this.username = username;
    }

    public UsernamePostModel(String username, boolean check) {
        this.username = username;
        this.check = check;
    }
}
