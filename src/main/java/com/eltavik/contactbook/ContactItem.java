package com.eltavik.contactbook;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One row of the contact book list: a contact (ids, name, photo, number) or, with item type
 * "section_header", the title of a section. Rows are cached by serialization, so the photo uri is
 * kept as text.
 */
public class ContactItem implements Serializable {

    private final String mRawContactId;
    private final String mContactId;
    private final String mName;
    private final String mLookupKey;
    private final String mPhotoUri;
    private final String mPhotoId;
    private final String mItemType;
    private final String mNumber;
    private final String mSmInfo;
    private String mOwner;
    private String mMappingKey;

    public ContactItem(String rawContactId, String contactId, String name, String lookupKey, Uri photoUri,
                       String photoId, String itemType, String number, String smInfo) {
        mRawContactId = rawContactId;
        mContactId = contactId;
        mName = name;
        mLookupKey = lookupKey;
        mPhotoUri = photoUri == null ? null : photoUri.toString();
        mPhotoId = photoId;
        mItemType = itemType;
        mNumber = number;
        mSmInfo = smInfo;
    }

    public String getRawContactId() {
        return mRawContactId;
    }

    public String getContactId() {
        return mContactId;
    }

    public String getName() {
        return mName;
    }

    public String getLookupKey() {
        return mLookupKey;
    }

    public Uri getPhotoUri() {
        return mPhotoUri == null ? null : Uri.parse(mPhotoUri);
    }

    public String getPhotoId() {
        return mPhotoId;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getSmInfo() {
        return mSmInfo;
    }

    public String getOwner() {
        return mOwner;
    }

    public void setOwner(String owner) {
        mOwner = owner;
    }

    public String getMappingKey() {
        return mMappingKey;
    }

    public void setMappingKey(String mappingKey) {
        mMappingKey = mappingKey;
    }

    /** The row as JSON, as the contacts store keeps lists of rows. */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("raw_contact_id", mRawContactId);
            json.put("contact_id", mContactId);
            json.put("name", mName);
            json.put("lookup_key", mLookupKey);
            json.put("photo_uri", mPhotoUri);
            json.put("photo_id", mPhotoId);
            json.put("item_type", mItemType);
            json.put("number", mNumber);
            json.put("sm_info", mSmInfo);
            json.put("owner", mOwner);
            json.put("mapping_key", mMappingKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The row that toJSON wrote; null for null. */
    public static ContactItem toContact(JSONObject json) {
        if (json == null) {
            return null;
        }
        String photoUri = json.optString("photo_uri", null);
        ContactItem item = new ContactItem(json.optString("raw_contact_id", null), json.optString("contact_id", null),
                json.optString("name", null), json.optString("lookup_key", null),
                photoUri == null ? null : Uri.parse(photoUri), json.optString("photo_id", null),
                json.optString("item_type", null), json.optString("number", null), json.optString("sm_info", null));
        item.mOwner = json.optString("owner", null);
        item.mMappingKey = json.optString("mapping_key", null);
        return item;
    }
}
