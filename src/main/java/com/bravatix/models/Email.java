/*
 * Holds one email address with an optional label, a sharing level and a field id. Instances are
 * built from a JSON object by create, by the constructors, or from a Parcel, and writeToParcel
 * writes them back in a fixed order. A label that is empty or reads "null" in any case is stored
 * as null. getAddress turns a null or "null" address into an empty string and keeps that value.
 * equals and hashCode both read the address and label through the getters.
 */
package com.bravatix.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.util.Log;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Email implements Parcelable, Serializable{


	public  static String HOME ="Home";
	public  static String WORK ="Work";
	public  static String PERSONAL ="Personal";

	@Expose
	private String address;

	@Expose
	private String label;

	@Expose
	private Integer visibility = null;

	private String mSharingLevel = null;
	private String mFieldId = null;

	private transient JSONObject mEmailJSONObject = null;
	
	/**
	 * Looks up the display text for a ContactsContract email type from the context's resources;
	 * the given custom label is passed along for the platform to use when the type calls for it.
	 */
	public static String getLabelForType(int type, String label,Context context) {
		return ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(), type, label).toString();
	}

	public String getAddress() {
		// This getter writes to the field: a null address, or one reading "null" in any case,
		// becomes "" permanently, so toString and writeToParcel see "" after any call to it.
		if(address==null||address.equalsIgnoreCase("null")){
			address="";
		}
		return address;
	}

	public String getFieldId() {
		return mFieldId;
	}

	public String getLabel() {
		return label;
	}

	public String getSharingLevel() {
		return mSharingLevel;
	}

	public Integer getVisibility() {
		// Returns -1 when no visibility has been set.
		if(visibility != null){
			return visibility;
		}else
			return -1;
	}

	public void setAddress(String address){
		this.address = address;
	}

	public void setEmailObject(JSONObject eMailJSONObject) {
		this.mEmailJSONObject = eMailJSONObject;
	}

	public void setFieldId(String fieldId) {
		this.mFieldId = fieldId;
	}

	public void setLabel(String label) {
		// For example, "NULL" and "" are both stored as null, so getLabel then returns null rather
		// than text.
		if (label!=null&&(label.equalsIgnoreCase("null")||label.length()==0)){
			label = null;
		}
		this.label = label;
	}

	public void setSharingLevel(String sharingLevel) {
		this.mSharingLevel = sharingLevel;
	}

	public void setVisibility(Integer visibility) {
		this.visibility = visibility;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Email(String add, String label){
		this.address = add;
		if (label!=null&&(label.equalsIgnoreCase("null")||label.length()==0))
			label = null;
		this.label = label;
	}

	public Email(String add){
		this.address = add;
	}

	/**
	 * Reads the same four strings that writeToParcel writes, in the same order, so a change to one
	 * method must be matched in the other.
	 */
	private Email(Parcel in) {
		// We just need to read back each field in the order that it was written to the parcel
		address = in.readString();
		label = in.readString();
		mSharingLevel = in.readString();
		mFieldId = in.readString();
	}

	@SuppressWarnings("unused")
	public static final Creator<Email> CREATOR
		= new Creator<Email>() {
            public Email createFromParcel(Parcel in) {
                return new Email(in);
            }

            public Email[] newArray(int size) {
                return new Email[size];
            }
        };

	public static Email create(JSONObject jsonObject, String pVisibility) {
		try {
			if (jsonObject != null && jsonObject.has("address")) {
				String address = jsonObject.getString("address");
				String label = jsonObject.has("label")? jsonObject.getString("label") : null;

				// Validate label.
				if (label!=null&&(label.length()>0&&!label.equalsIgnoreCase("null")))
					label = label;
				else
					label = null;

				Email emailModel = null;
				// With an empty address no model is built, so the trust_min and uid values are
				// read but not stored, and null is returned.
				if(address!=null&&address.length()>0){
					emailModel = new Email(address, label);
				}

				if(jsonObject.has("trust_min")){
					String sharingLevel = jsonObject.getString("trust_min");
					if (emailModel != null) {
						emailModel.setSharingLevel(sharingLevel);
					}
				}

				if(jsonObject.has("uid")){
					String fieldId = jsonObject.getString("uid");
					if (emailModel != null) {
						emailModel.setFieldId(fieldId);
					}
				}

				return emailModel;
			}
		} catch (JSONException e) {
			// The error is logged at verbose level and the method falls through to return null.
			Log.v("Email", "Error while Parsing contactbook JSON for email address, Reason: " + e.getMessage());
		}
		return null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in Email(Parcel).
		dest.writeString(address);
		dest.writeString(label);
		dest.writeString(mSharingLevel);
		dest.writeString(mFieldId);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("\n~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		sb.append("\nLabel : ");
		sb.append(label);
		sb.append("\n");
		sb.append("Email Address : ");
		sb.append(address);
		sb.append("\n");
		sb.append("\n~~~~~~~~~~~~~~~~~~~~~~~~~~~\n");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Email email = (Email) o;

		// getAddress never returns null, so in practice this is an exact, case-sensitive string
		// comparison, made after the getter's normalization.
		if (getAddress() != null ? !getAddress().equals(email.getAddress()) : email.getAddress() != null)
			return false;
		return getLabel() != null ? getLabel().equals(email.getLabel()) : email.getLabel() == null;
	}

	@Override
	public int hashCode() {
		// The trimmed address and trimmed label are combined with the usual multiplier of 31; a
		// null label adds 0.
		int result = getAddress() != null ? getAddress().trim().hashCode() : 0;
		result = 31 * result + (getLabel() != null ? getLabel().trim().hashCode() : 0);
		return result;
	}
}
