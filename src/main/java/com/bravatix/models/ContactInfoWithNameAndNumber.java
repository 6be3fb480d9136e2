package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A phone number found (for example by scanning an image), with the name found beside it if any.
 */
public class ContactInfoWithNameAndNumber {

    @Expose
    @SerializedName("number")
    private String number;

    @Expose
    @SerializedName("name")
    private String name;

    public ContactInfoWithNameAndNumber(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
