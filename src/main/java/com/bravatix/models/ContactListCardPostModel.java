package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The contacts to add to a contact-list card, as they are posted to the card's endpoint.
 */
public class ContactListCardPostModel {

    @Expose
    @SerializedName("contacts")
    private ArrayList<IContact> contacts;

    public ContactListCardPostModel(ArrayList<IContact> contacts) {
        this.contacts = contacts;
    }
}
