/*
 * Describes what a shared link points to, as the server returns it. sharelink_type names the kind,
 * data holds the raw JSON payload unparsed for the caller, and role holds a role value. The is...
 * methods compare type to the known kind strings while ignoring case, and isIContact groups the
 * contact, user profile and group kinds.
 */
package com.bravatix.models;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareLinkTypeResponse {
	public static final String TYPE_CONTACT_SHARE_LINK = "aliensharelink"; // iContact
	public static final String TYPE_USER_PROFILE_SHARE_LINK = "profilesharelink"; //iContact
	public static final String TYPE_NOTICE_SHARE_LINK = "notice";
	public static final String TYPE_GROUP_SHARE_LINK = "groupsharelink"; // iContact
	public static final String TYPE_SHARED_LIST_SHARE_LINK = "contacttagsharelink";

	@Expose
	@SerializedName("sharelink_type")
	private String type;
	
	/**
	 * Kept as a JsonElement so that each link kind can parse its own payload shape; it may be
	 * absent.
	 */
	@Nullable
	@Expose
	@SerializedName("data")
	private JsonElement data;
	
	@Expose
	@SerializedName("role")
	private IUserRole role;

	
	// Methods	
	private boolean isContactShareLink() {
		// equalsIgnoreCase called on the constant returns false for a null type, so every is...
		// check is false when sharelink_type is missing.
		return TYPE_CONTACT_SHARE_LINK.equalsIgnoreCase(type);
	}
	
	public JsonElement getData() {
		return data;
	}

	public IUserRole getRole() {
		return role;
	}

	public String getType() {
		return type;
	}
	
	public boolean isDocument() {
		return "document".equalsIgnoreCase(type);
	}

	public boolean isGroupShareLink() {
		return TYPE_GROUP_SHARE_LINK.equalsIgnoreCase(type);
	}
	
	public boolean isIContact() {
		return (isContactShareLink() || isUserProfileShareLink() || isGroupShareLink());
	}

	public boolean isNotice() {
		return TYPE_NOTICE_SHARE_LINK.equalsIgnoreCase(type);
	}

	public boolean isSharedList() {
		return TYPE_SHARED_LIST_SHARE_LINK.equalsIgnoreCase(type);
	}
	
	public boolean isUserProfileShareLink() {
		return TYPE_USER_PROFILE_SHARE_LINK.equalsIgnoreCase(type);
	}
	
	public void setData(JsonObject data) {
		this.data = data;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n~~~~~~~~~~~~~~~~~~~~~~~~~~~\n");
		sb.append("type : ").append(type).append("\n");
		sb.append("role: ").append(role).append("\n");
		sb.append("data : ").append(data).append("\n");
		sb.append("\n~~~~~~~~~~~~~~~~~~~~~~~~~~~\n");
		return sb.toString();
	}
	
	
}
