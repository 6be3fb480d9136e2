package com.bravatix.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A contact's organization: company, position (title), department, description and label.
 */
public class Organization implements Parcelable, Serializable {

	private static final String TAG = "Organization";

	@Expose
	private String company;

	@Expose
	private String description;

	@Expose
	private String label;

	@Expose
	private String department;

	@Expose
	private String position;

	@Expose
	private Integer visibility = null;

	public Organization() {
	}

	public Organization(String company) {
		this.company = company;
	}

	public Organization(String company, String description, String label, String department, String position,
			Integer visibility) {
		this.company = company;
		this.description = description;
		setLabel(label);
		this.department = department;
		this.position = position;
		this.visibility = visibility;
	}

	/**
	 * Reads {"company", "position", "description", "department", "label"}; null when none of
	 * company, position and description holds text.
	 */
	public static Organization create(JSONObject json, String label) {
		if (json == null) {
			return null;
		}
		String company = json.optString("company", null);
		String position = json.optString("position", null);
		String description = json.optString("description", null);
		if (isEmpty(company) && isEmpty(position) && isEmpty(description)) {
			Log.i(TAG, "Organization without company, position or description");
			return null;
		}
		String ownLabel = json.optString("label", null);
		return new Organization(company, description, isEmpty(ownLabel) ? label : ownLabel,
				json.optString("department", null), position, null);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0 || s.equalsIgnoreCase("null");
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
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
		if (!(o instanceof Organization)) return false;
		Organization that = (Organization) o;
		return eq(company, that.company) && eq(position, that.position) && eq(department, that.department)
				&& eq(description, that.description);
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		int result = company != null ? company.hashCode() : 0;
		result = 31 * result + (position != null ? position.hashCode() : 0);
		result = 31 * result + (department != null ? department.hashCode() : 0);
		result = 31 * result + (description != null ? description.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return company;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(company);
		dest.writeString(description);
		dest.writeString(label);
		dest.writeString(department);
		dest.writeString(position);
		dest.writeValue(visibility);
	}

	protected Organization(Parcel in) {
		company = in.readString();
		description = in.readString();
		label = in.readString();
		department = in.readString();
		position = in.readString();
		visibility = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	public static final Creator<Organization> CREATOR = new Creator<Organization>() {
		@Override
		public Organization createFromParcel(Parcel in) {
			return new Organization(in);
		}

		@Override
		public Organization[] newArray(int size) {
			return new Organization[size];
		}
	};
}
