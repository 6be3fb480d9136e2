/*
 * Holds a contact photo as a URL, raw image bytes or both, plus an avatar type, and converts it to
 * and from JSON. create decodes a Base64 "data" string into bytes and getPhotoJSON encodes them
 * back, with the URL under "url". getPhotoJSON also writes the avatar type under "type", but
 * create takes it from its argument instead. The bitmap is kept only in memory through its setter
 * and getter and never enters the JSON.
 */
package com.eltavik.contact;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactPhoto {
    private static final String TAG = "ContactPhoto";
	/** code for photo url */
	public static final String PHOTO_URL = "data13";

	public static final String HAS_CHANGED = "data12";

	private String mPhotoUrl = null;
    private String mAvatarType = null;
	private Bitmap mPhotoBitmap = null;
    private byte[] mPhotoData;

	public ContactPhoto(String photoUrl, String avatarType) {
		mPhotoUrl = photoUrl;
        mAvatarType = avatarType;
	}

    public ContactPhoto(String photoUrl, byte[] data, String avatarType) {
        mPhotoUrl = photoUrl;
        mPhotoData = data;
        mAvatarType = avatarType;
    }

	public ContactPhoto(byte[] photoData, String avatarType) {
		mPhotoData = photoData;
        mAvatarType = avatarType;
	}

	public String getPhotoUrl() {
		return mPhotoUrl;
	}

    public String getAvatarType() {
        return mAvatarType;
    }
	/**
	 * stores the photo bitmap.
	 * 
	 * @param bmp
	 *            Bitmap photo bitmap
	 */
	public void setPhotoBitmap(Bitmap bmp) {
		mPhotoBitmap = bmp;
	}

	/**
	 * returns the photo bitmap
	 * 
	 * @return mPhotoBitmap - Bitmap photo bitmap
	 */
	public Bitmap getPhotoBitmap() {
		return mPhotoBitmap;
	}

    public byte[] getPhotoData() {
        return mPhotoData;
    }

	/**
	 * Unlike the phone and organization serializers this returns an empty object rather than null
	 * when no field is set; URL and data are written whenever non-null, the avatar type only when
	 * non-empty.
	 */
	public JSONObject getPhotoJSON() {
		JSONObject photoJSONObject = null;

		try {
			photoJSONObject = new JSONObject();
			if (mPhotoUrl != null)
				photoJSONObject.put("url", mPhotoUrl);

			if (mPhotoData != null)
				photoJSONObject.put("data", new String(Base64.encode(mPhotoData, 0)));

            if(!TextUtils.isEmpty(mAvatarType))
                photoJSONObject.put("type", mAvatarType);

		} catch (JSONException e) {
			e.printStackTrace();
            Log.e(TAG, "#getPhotoJSON JSONException while creating photo json object." + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
            Log.e(TAG, "#getPhotoJSON Exception while creating photo json object." + e.getMessage());
		}

		return photoJSONObject;
	}

	/**
	 * Creates a ContactPhoto object from JSONObject
	 */
	public static ContactPhoto create(JSONObject photoObj, String avatarType) {
		// Needs a "url" or "data" key to build anything. Text that is not valid Base64 makes
		// decode throw, which the generic catch turns into a null result.
		if (photoObj == null
				|| (!photoObj.has("url") && !photoObj.has("data")))
			return null;

		String dataStr = null;
		byte[] photoData = null;

		try {
            if(photoObj.has("data"))
                dataStr = photoObj.getString("data");
            if(dataStr != null)
                photoData = Base64.decode(dataStr, 0);

			String s = null;
			if(photoObj.has("url"))
				s = photoObj.getString("url");

			return new ContactPhoto(s, photoData, avatarType);
		}

		catch(JSONException e) {
            Log.e(TAG, "#create JSONException while Parsing contactbook JSON for user photo. Reason: "+ e.getMessage());
		}  catch (Exception e) {
            Log.e(TAG, "#create Exception while Parsing user photo. Reason: " + e.getMessage());
		}
		return null;
	}
}
