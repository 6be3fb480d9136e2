/*
 * Holds a contact, a status string and a connection, filled by Gson from JSON and passed between
 * Android components as a Parcelable. The parcel form carries only the contact and the connection,
 * so an instance rebuilt through CREATOR returns null from getStatus.
 */
package com.bravatix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactInfo implements Parcelable {

    @Expose
    @SerializedName("contact_info")
    private IContact iContact;

    @Expose
    @SerializedName("status")
    private String status;

    /**
     * With no SerializedName, Gson reads this from the JSON key named connection.
     */
    @Expose
    private Connection connection;

    public ContactInfo() {}

    /**
     * Reads in the same order writeToParcel writes, contact first and then connection. Changing
     * one order without the other misreads the parcel.
     */
    private ContactInfo(Parcel in) {
        iContact = in.readParcelable(IContact.class.getClassLoader());
        connection = in.readParcelable(Connection.class.getClassLoader());
    }

    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };

    public Connection getConnection() {
        return connection;
    }

    public IContact getIContact() {
        return iContact;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(iContact, 0);
        dest.writeParcelable(connection, flags);
    }

    public static class Connection implements Parcelable{

        @Expose
        private String status;

        public Connection() {}

        /**
         * A Connection's parcel form is just its status string, matching its writeToParcel below.
         */
        private Connection(Parcel in) {
            status = in.readString();
        }

        public static final Creator<Connection> CREATOR = new Creator<Connection>() {
            @Override
            public Connection createFromParcel(Parcel in) {
                return new Connection(in);
            }

            @Override
            public Connection[] newArray(int size) {
                return new Connection[size];
            }
        };

        public String getStatus() {
            return status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(status);
        }
    }
}
