package com.eltavik.contactbackup.helperclasses;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one contact in the server's contact JSON, the form Contact.create reads: the name and
 * ids at the top, and the fields (phone, email, social, website, organization, address, event,
 * photos) inside the contact's single avatar.
 */
public class JSONDataStucture {

	private final JSONObject mContact = new JSONObject();
	private final JSONObject mAvatar = new JSONObject();
	private final JSONArray mNotes = new JSONArray();

	public void setContactName(String first, String last, String uniqueVersion, String contactId,
			String rawContactId, String accountType, String middle, String displayName, String prefix,
			String suffix, String phoneticFirst, String phoneticLast, String phoneticMiddle) throws JSONException {
		JSONObject name = new JSONObject();
		putIfSet(name, "given", first);
		putIfSet(name, "family", last);
		putIfSet(name, "middle", middle);
		putIfSet(name, "prefix", prefix);
		putIfSet(name, "suffix", suffix);
		putIfSet(name, "display", displayName);
		putIfSet(name, "phonetic_given", phoneticFirst);
		putIfSet(name, "phonetic_family", phoneticLast);
		putIfSet(name, "phonetic_middle", phoneticMiddle);
		mContact.put("name", name);
		putIfSet(mContact, "name_first", first);
		putIfSet(mContact, "name_last", last);
		putIfSet(mContact, "unique_version", uniqueVersion);
		putIfSet(mContact, "contact_id_1", contactId);
		putIfSet(mContact, "raw_contact_id", rawContactId);
		putIfSet(mContact, "account_type", accountType);
	}

	public void setContactAvatar(String label, String headline, String type) throws JSONException {
		putIfSet(mAvatar, "avatar_label", label);
		putIfSet(mAvatar, "headline", headline);
		putIfSet(mAvatar, "type", type);
	}

	public void setToBeDeleted(String isToBeDeleted) throws JSONException {
		mContact.put("to_be_deleted", isToBeDeleted);
	}

	public void addPhoneNos(JSONObject phone) throws JSONException {
		addToAvatar("phone", phone);
	}

	public void addEmails(String address, int type, String label) throws JSONException {
		JSONObject email = new JSONObject();
		email.put("address", address);
		email.put("type", type);
		putIfSet(email, "label", label);
		addToAvatar("email", email);
	}

	public void addNote(String note) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("note", note);
		json.put("text", note);
		mNotes.put(json);
		mContact.put("notes", mNotes);
	}

	public void addIm(String address, int protocol, String customProtocol, int type, String label) throws JSONException {
		addToAvatar("social", JSONIMDataStucture.imJson(address, protocol, customProtocol, type, label));
	}

	public void addWebsite(String url, String type, String label) throws JSONException {
		JSONObject website = new JSONObject();
		website.put("url", url);
		putIfSet(website, "type", type);
		putIfSet(website, "label", label);
		addToAvatar("website", website);
	}

	public void addOrganization(String company, String description, String position, String department,
			String jobDescription, String symbol, String phoneticName, String officeLocation, String label)
			throws JSONException {
		JSONObject organization = new JSONObject();
		putIfSet(organization, "company", company);
		putIfSet(organization, "description", description);
		putIfSet(organization, "position", position);
		putIfSet(organization, "department", department);
		putIfSet(organization, "job_description", jobDescription);
		putIfSet(organization, "symbol", symbol);
		putIfSet(organization, "phonetic_name", phoneticName);
		putIfSet(organization, "office_location", officeLocation);
		putIfSet(organization, "label", label);
		addToAvatar("organization", organization);
	}

	public void addPhoto(JSONObject photo) throws JSONException {
		addToAvatar("photos", photo);
		if (photo != null && photo.has("url") && !mAvatar.has("image_url")) {
			mAvatar.put("image_url", photo.getString("url"));
		}
	}

	public void setStarred(int starred) throws JSONException {
		mContact.put("starred", starred);
	}

	public void setTags(JSONArray tags) throws JSONException {
		if (tags != null) {
			mContact.put("tags", tags);
		}
	}

	public void addAddress(JSONObject address) throws JSONException {
		addToAvatar("address", address);
	}

	public void addEvent(JSONObject event) throws JSONException {
		addToAvatar("event", event);
	}

	public void setBaseVerion(int baseVersion) throws JSONException {
		mContact.put("version", baseVersion);
	}

	/** An auto contact (made by the app) or one the user made. */
	public void setOrigin(boolean isAutoContact) throws JSONException {
		mContact.put("origin", isAutoContact ? "auto" : "manual");
	}

	/** The contact built so far, with its avatar. */
	public JSONObject getContact() {
		JSONArray avatars = new JSONArray();
		avatars.put(mAvatar);
		try {
			mContact.put("avatars", avatars);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mContact;
	}

	private void addToAvatar(String key, JSONObject value) throws JSONException {
		if (value == null) {
			return;
		}
		JSONArray array = mAvatar.optJSONArray(key);
		if (array == null) {
			array = new JSONArray();
			mAvatar.put(key, array);
		}
		array.put(value);
	}

	static void putIfSet(JSONObject json, String key, String value) throws JSONException {
		if (!TextUtils.isEmpty(value)) {
			json.put(key, value);
		}
	}
}
