/*
 * Builds a Gson request body listing contacts by mci under the JSON key "data". Role is never set
 * here, so Gson's default null handling omits it.
 */
package com.bravatix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AcceptConnectionModel {

    @SerializedName("data")
    ArrayList<ConnectionModel> connections = new ArrayList<>();

    public class ConnectionModel {
        String mci;
        String role;
    }

    public AcceptConnectionModel(IContact contact){
        ConnectionModel connectionModel = new ConnectionModel();
        connectionModel.mci = contact.getMci();
        connections.add(connectionModel);
    }

    /**
     * Keeps list order and duplicates; an empty list gives an empty data array, and the list must
     * not be null.
     */
    public AcceptConnectionModel(ArrayList<IContact> contacts){
        for (IContact iContact : contacts) {
            ConnectionModel connectionModel = new ConnectionModel();
            connectionModel.mci = iContact.getMci();
            connections.add(connectionModel);
        }
    }
}
