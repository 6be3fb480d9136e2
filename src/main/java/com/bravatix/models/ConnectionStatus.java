/*
 * Holds the forward and reverse connection states, a connection iuid and mute settings, and can be
 * passed through Gson, Serializable and Parcel. Gson uses the exposed fields, with the JSON keys
 * time_to_mute and level for the mute values. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them. The Keep annotation stops code shrinking from removing or
 * renaming the class.
 */
package com.bravatix.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class ConnectionStatus implements Parcelable, Serializable {

    @Expose
	String forward;

	@Expose
	String reverse;

	@Expose
	String iuid;

	/**
	 * Read from and written to JSON under time_to_mute.
	 */
	@Expose
	@SerializedName("time_to_mute")
	Long muted_time;

	@Expose
	@SerializedName("level")
	Integer mute_level;

	public ConnectionStatus(){}

	/**
	 * Mute fields and iuid stay null with this constructor.
	 */
	public ConnectionStatus(String f, String r){
		this.forward = f;
		this.reverse = r;
	}
	
	public ConnectionStatus(String f, String r, Long m, Integer l){
		this.forward = f;
		this.reverse = r;
		this.muted_time = m;
		this.mute_level = l;
	}
	
	public String getConnectionIuid() {
		return iuid;
	}
	public String getForward() {
		return forward;
	}
	public Integer getMuteLevel() {
		return mute_level;
	}
	public Long getMutedTime() {
		return muted_time;
	}
	public String getReverse() {
		return reverse;
	}
	/**
	 * Stores into the iuid field, which is also the value getConnectionIuid returns.
	 */
	public void setConnectionIuid(String connectionIuid) {
		this.iuid = connectionIuid;
	}
	public void setForward(String forward) {
		this.forward = forward;
	}
	public void setMuteLevel(Integer level) {
		this.mute_level = level;
	}
	public void setMutedTime(Long mutedTime) {
		this.muted_time = mutedTime;
	}
	public void setReverse(String reverse) {
		this.reverse = reverse;
	}
	
	@Override
	public String toString() {
		String string = "\n~~~~~~~~~~~~~~~~~~~~~~~~~~~\n";
		string = string + "Forward : " + forward + "\n";
		string = string + "Reverse : " + reverse + "\n";
		string = string + "iuid : " + iuid + "\n";
		string = string + "muted_time : " + muted_time + "\n";
		string = string + "mute_level : " + mute_level + "\n";
		string = string + "~~~~~~~~~~~~~~~~~~~~~~~~~~~\n";
		return string;
	}

	/**
	 * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Creator<ConnectionStatus> CREATOR =new Creator<ConnectionStatus>() {

		@Override
		public ConnectionStatus createFromParcel(Parcel in) {
			return new ConnectionStatus(in);
		}

		@Override
		public ConnectionStatus[] newArray(int size) {
			return new ConnectionStatus[size];
		}
	};

	/**
	 * The order must match writeToParcel: forward, reverse, iuid, muted_time, mute_level.
	 * readValue returns null where a null was written.
	 */
	public ConnectionStatus(Parcel in) {
		forward = in.readString();
		reverse = in.readString();
		iuid = in.readString();
		muted_time = (Long) in.readValue(Long.class.getClassLoader());
		mute_level = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		// Zero because the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Three strings go first; writeString keeps nulls as null.
		dest.writeString(forward);
		dest.writeString(reverse);
		dest.writeString(iuid);
		// writeValue keeps muted_time and mute_level nullable, so a null value is parceled
		// and unparceled as null.
		dest.writeValue(muted_time);
		dest.writeValue(mute_level);
	}
}
