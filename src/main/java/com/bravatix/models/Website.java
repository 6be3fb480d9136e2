package com.bravatix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A contact's web address with its type (homepage, blog, work ...) and label.
 */
public class Website implements Parcelable, Serializable {

	@Expose
	private String address;

	@Expose
	private String type;

	@Expose
	private String label;

	@Expose
	private Integer visibility = null;

	public Website() {
	}

	public Website(String address, String type, String label) {
		this.address = address;
		this.type = type;
		setLabel(label);
	}

	public String getAddress() {
		if (address == null || address.equalsIgnoreCase("null")) {
			address = "";
		}
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		if (label != null && (label.equalsIgnoreCase("null") || label.length() == 0)) {
			label = null;
		}
		this.label = label;
	}

	public Integer getVisibility() {
		return visibility != null ? visibility : -1;
	}

	public void setVisibility(Integer visibility) {
		this.visibility = visibility;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Website)) return false;
		return getAddress().equalsIgnoreCase(((Website) o).getAddress());
	}

	/** Websites with the same address (any case) count as one. */
	@Override
	public int hashCode() {
		return getAddress().toLowerCase().hashCode();
	}

	@Override
	public String toString() {
		return getAddress();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(address);
		dest.writeString(type);
		dest.writeString(label);
		dest.writeValue(visibility);
	}

	protected Website(Parcel in) {
		address = in.readString();
		type = in.readString();
		label = in.readString();
		visibility = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	public static final Creator<Website> CREATOR = new Creator<Website>() {
		@Override
		public Website createFromParcel(Parcel in) {
			return new Website(in);
		}

		@Override
		public Website[] newArray(int size) {
			return new Website[size];
		}
	};
}
