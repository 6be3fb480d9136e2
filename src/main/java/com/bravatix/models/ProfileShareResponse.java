/*
 * Gson model for a profile-share reply, holding a profile list, a status and a connection status.
 * It also implements Parcelable so Android can pass it between components. writeToParcel and the
 * Parcel constructor must use the same field order: status, connection_status, then profiles.
 */
package com.bravatix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ProfileShareResponse implements Parcelable{
	@Expose public ArrayList<String> profiles;
	@Expose public String status;
	@Expose public ConnectionStatus connection_status;
	
	public ConnectionStatus getConnectionStatus() {
		return connection_status;
	}
	
	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<ProfileShareResponse> CREATOR = new Parcelable.Creator<ProfileShareResponse>() {
        public ProfileShareResponse createFromParcel(Parcel in) {
            return new ProfileShareResponse(in); 
        }
 
        public ProfileShareResponse[] newArray(int size) {
            return new ProfileShareResponse[size];
        }
    };

    
    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.status);
		// ConnectionStatus must itself be Parcelable, and reading it back uses that class's
		// loader.
		dest.writeParcelable(this.connection_status, flags);
		dest.writeStringList(this.profiles);
	}
	
	/**
	 * Kept explicitly because declaring the Parcel constructor removes the implicit no-argument
	 * one.
	 */
	public ProfileShareResponse(){
		
	}

	public ProfileShareResponse(Parcel in) {
		this.status = in.readString();
		this.connection_status = in.readParcelable(ConnectionStatus.class.getClassLoader());
		// Matches writeStringList, so a null list written out comes back as null.
		this.profiles = in.createStringArrayList();
	}

	
}
