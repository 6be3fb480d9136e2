/*
 * Builds the body for rejecting connections. Gson writes it as a data array that holds one object
 * with an mci field for each receiver, in the order given.
 */
package com.bravatix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RejectConnectionModel {
    @SerializedName("data")
    ArrayList<ConnectionModel> connections=new ArrayList<>();

    public RejectConnectionModel(IContact receiver) {
        ConnectionModel model=new ConnectionModel();
        model.mci=receiver.getMci();

        connections.add(model);
    }

    /**
     * An empty list gives an empty data array.
     */
    public RejectConnectionModel(ArrayList<IContact> receivers) {
        for (IContact receiver : receivers) {
            ConnectionModel model = new ConnectionModel();
            model.mci = receiver.getMci();

            connections.add(model);
        }
    }

    public class ConnectionModel {
        String mci;
    }
}
