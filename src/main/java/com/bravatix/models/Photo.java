/*
 * Models a contact photo that is found by a URL string, an Android Uri, or both, and can carry the
 * image bytes, their Base64 text, a label and a hash. Bytes arrive through the constructors,
 * through setPhotoData, or by reading the Uri or URL with a content resolver. From those bytes the
 * class derives a Bitmap that is decoded when first asked for, a Base64 string and a SHA-512 hash.
 * getPhotoJSON writes JSON with "url" and "data" keys and create reads it back, while the Parcel
 * form and Java serialization each carry only part of the state. Thumbnail bytes come from the
 * contacts provider, and a static helper loads a contact's cover photo into an ImageView with
 * Glide.
 */
package com.bravatix.models;


import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.util.Base64;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravatix.utils.AppLogger;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import net.BravaTix.BravaTix;

import org.json.JSONException;
import org.json.JSONObject;


@Keep
public class Photo implements Parcelable, Serializable {

	public static final String CONTENT_URI_PREFIX = "content://";
	/**
	 * These two names point at generic contacts Data columns (DATA13, DATA12), so those columns
	 * are reused to hold the photo URL and a changed marker.
	 */
	public static final String PHOTO_URL = ContactsContract.Data.DATA13;
	public static final String HAS_CHANGED = ContactsContract.Data.DATA12;
	public static final int THUMBNIL_MAX_SIZE=256;
	@Expose
	@SerializedName("url")
	private String                      mUrl;
	@Expose
	@SerializedName("data")
	private String                      mDataBase64;
	@Expose
	@SerializedName("label")
	private String                      mLabel;
	/**
	 * The transient fields below are left out of Java serialization, so a deserialized Photo has
	 * no bitmaps, bytes or Uri until they are filled again.
	 */
	private transient Bitmap            mPhotoBitmap;
	private transient Bitmap			mPhotoBitmapRounded;
	private transient byte[]            mPhotoData;
	/**
	 * Holds the Base64 text of a SHA-512 digest. getHash overwrites it every time it is called, so
	 * a value stored through setHash only lasts until the next getHash.
	 */
	@Expose
	@SerializedName("hash")
	private String						mHash;				// sha-2[512] hash to insure uniqueness
	private transient Uri				mUri;
	@Expose
	@SerializedName("url_thumbnail")
	private String mThumNailUrl;
	@Expose
	private Integer visibility;

	public Photo() {}

	public interface OnPhotoUpload{
		public void onPhotoUploaded();
		public void onError();
	}

	/**
	 * Unlike Photo(byte[]), this does not fill mDataBase64. Call fillBase64Data if the serialized
	 * "data" field is needed.
	 */
	public Photo(String url, byte[] photoData){
		this.mUrl = url;
		setPhotoData(photoData);
	}

	public Photo(byte[] photoData){
		this.mPhotoData = photoData;
		if(photoData != null)
			this.mDataBase64 = new String(Base64.encode(photoData, Base64.DEFAULT));
	}

	/**
	 * mUrl is copied from the Uri so that JSON output and equals still see an address even though
	 * mUri is transient.
	 */
	public Photo(Uri uri, byte[] photoData){
		this.mUri = uri;
		if (uri!=null)
			this.mUrl = uri.toString();
		setPhotoData(photoData);
	}

	public Photo(String url) {
		this.mUrl=url;
	}

	/**
	 * True when either form of address is present. isDirty gives the same result, and
	 * hasInValidUrl is its exact negation.
	 */
	public boolean hasValidUrl() {
		return (mUri != null || mUrl != null) ? true : false;
	}

	public boolean hasInValidUrl() {
		return (mUri == null && mUrl == null) ? true : false;
	}

	public void setUri(Uri uri) {
		if(mUri != uri){
			this.mUri=uri;
		}
	}

	public Photo(String url, String uri) {
		this.mUrl=url;
		this.mThumNailUrl=uri;
	}

	public String getUrl(){
		return mUrl;
	}

	public String getData(){
		return mDataBase64;
	}

	public String getUrlFullScreen() {
		return (mUri != null) ? mUri.toString() : getUrl();
	}

	/**
	 * Contact photo addresses ending in "display_photo" are mapped to their "thumbnail" form.
	 */
	public String getUrlThumbnail(){
		String photoUrl = "";
		if (mUri != null) {
			photoUrl = mUri.toString();
			if (photoUrl != null && photoUrl.endsWith("display_photo")) {
				photoUrl = photoUrl.replace("display_photo", "thumbnail");
				return photoUrl;
			}
		} else {
			photoUrl = getUrl();
			if (photoUrl != null && photoUrl.endsWith("display_photo")) {
				photoUrl = photoUrl.replace("display_photo", "thumbnail");
				return photoUrl;
			}
		}
		return photoUrl;
	}

	@Nullable
	public static byte[] loadFromThumbnailUri(String mUri) {
		try {
			// The raw contact id is found by stripping the fixed prefix and the "/thumbnail"
			// suffix. For example, ".../raw_contacts/42/thumbnail" gives 42. Any other shape
			// leaves non-digits behind, Long.valueOf throws, and the catch below returns null.
			Long rawContactId = Long.valueOf(mUri.replace("content://com.android.contacts/raw_contacts/", "").replace("/thumbnail", ""));
			String tag = AppLogger.TAG;
			// where clause for selection criteria
			String mSelectionClause = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
					+ ContactsContract.Data.MIMETYPE + " =?";

			// Array to hold selection Argument
			String[] mSelectionArgs = { rawContactId.toString(),
					ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE };

			// Selects Data rows of that raw contact that have the photo MIME type. Only the PHOTO
			// blob of the first row is returned, and no rows gives null.
			Cursor cursor = BravaTix.instance.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, null, mSelectionClause,
					mSelectionArgs, null);
			try {
				if (cursor.moveToFirst()) {
					byte[] mediaBytes = cursor.getBlob(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
					return mediaBytes;
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			String tag = AppLogger.TAG;
			AppLogger.error("Exception while loading thumbnail. Reason: " + e.getMessage());
		}
		return null;
	}

	@Nullable
	public byte[] loadFromThumbnailUri() {
		// Goes through getUrlThumbnail first, so a "display_photo" address is turned into the
		// "thumbnail" form that the static parser expects.
		String mThumbnailUri = getUrlThumbnail();
		return loadFromThumbnailUri(mThumbnailUri);
	}

	public boolean isValidPhoto(){
		Objects.toString(mUri);
		String tag = AppLogger.TAG;
		// A photo counts as valid only when it has an address and bytes are loaded. The address
		// alone is not enough.
		return ((mUri != null || mUrl != null) && mPhotoData != null) ? true : false;
	}

	public boolean isDirty(){
		return ((mUri != null || mUrl != null)) ? true : false;
	}

	public Uri getUri(){
		return mUri;
	}

	/**
	 * Fetch picture from external storage and store
	 * the binary data in memory.
	 *
	 * @param context
	 */
	public void fillDataFromUri(Context context){
		try{
			// Side effect: the parsed URL is cached in mUri, so later calls to getUri and
			// getUrlFullScreen return it.
			if (mUri == null && mUrl != null){
				mUri = Uri.parse(mUrl);
			}
			if (mUri != null){
				InputStream iStream = null;
				try {
					// Reads the whole stream into memory. A missing file is ignored and leaves
					// mPhotoData as it was, and any other failure is logged by the outer catch.
					iStream = context.getContentResolver().openInputStream(mUri);
					if (iStream != null)
						mPhotoData = ui.DialogUtils.readBytes(iStream);
				} catch (FileNotFoundException e) {
					// Do nothing
				} finally {
					if (iStream != null)
						iStream.close();
				}
			}
		}catch(Exception e){
			AppLogger.error("Crash. Reason: " + e.getMessage());
		}
	}

	/**
	 * Reads the photo bytes from the uri (or url) without storing them on this object.
	 */
	@Nullable
	public byte[] getPhotoDataWithoutAssigning(){
		try{
			// Works on a local copy, so neither mUri nor mPhotoData changes. It reads through the
			// application-wide content resolver, not a caller's Context.
			Uri uri = mUri;
			if (uri == null && mUrl != null){
				uri = Uri.parse(mUrl);
			}
			if (uri != null){
				InputStream iStream = null;
				try {
					iStream = BravaTix.instance.getContentResolver().openInputStream(uri);
					if (iStream != null)
						return ui.DialogUtils.readBytes(iStream);
				} catch (FileNotFoundException e) {
					// Do nothing
				} finally {
					if (iStream != null)
						iStream.close();
				}
			}
		}catch(Exception e){
			AppLogger.error("Crash. Reason: " + e.getMessage());
		}
		return null;
	}

	/**
	 * return SHA-2 hash code of the photo.
	 * @return
	 */
	public String getHash(){
		// The digest is recomputed from the current bytes on every call. When there are no bytes,
		// or SHA-512 is unavailable, the stored hash is cleared to null.
		if (mPhotoData != null){
			MessageDigest mDigest = null;
			try {
				mDigest = MessageDigest.getInstance("SHA-512");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			if (mDigest != null){
				mDigest.update(mPhotoData);
				byte[] shaHash = mDigest.digest();
				mHash = Base64.encodeToString(shaHash, Base64.DEFAULT);
			} else {
				mHash = null;
			}
		}else {
			mHash = null;
		}
		return mHash;
	}

	public String getLabel(){
		return mLabel;
	}

	@Nullable
	public Bitmap getPhotoBitmap(){
		// The decoded bitmap is cached until setPhotoData clears it. If decoding fails,
		// BitmapFactory returns null, so the next call tries again.
		if (mPhotoBitmap == null){
			if (mPhotoData != null)
				mPhotoBitmap = BitmapFactory.decodeByteArray(mPhotoData,0,mPhotoData.length);
		}
		return mPhotoBitmap;
	}

	public byte[] getPhotoData(){
		return mPhotoData;
	}

	/**
	 * Clearing both cached bitmaps keeps them from showing an image that no longer matches the new
	 * bytes.
	 */
	public void setPhotoData(byte[] photoData){
		this.mPhotoData = photoData;
		mPhotoBitmap=null;
		mPhotoBitmapRounded=null;
	}

	public void fillBase64Data(){
		if(mPhotoData != null)
			this.mDataBase64 = new String(Base64.encode(mPhotoData, Base64.DEFAULT));
	}

	public void setLabel(String label){
		this.mLabel=label;
	}

	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append("\n~~~~~~~~~~~~~~~~~~~~~~~~~~~\n");
		builder.append("Url : ").append(mUrl).append("\n");
		builder.append("Uri : ").append(mUri).append("\n");

		// Only reports whether bytes are present, so large photo data never ends up in logs.
		String isDataAvailable = "";
		if(mPhotoData == null)
			isDataAvailable = "No";
		else
			isDataAvailable = "Yes";

		builder.append("Data : ").append(isDataAvailable).append("\n");
		builder.append("hash : ").append(mHash).append("\n");
		builder.append("\n~~~~~~~~~~~~~~~~~~~~~~~~~~~\n");
		return builder.toString();
	}

	public void setUrl(String url) {
		if (this.mUrl!=url){
			this.mUrl = url;
		}
	}

	public void setData(String data) {
		mDataBase64=data;
	}

	public void setHash(String hash) {
		this.mHash = hash;
	}

	public JSONObject getPhotoJSON(){
		JSONObject object = null;
		try{
			object = new JSONObject();
			if(mUrl != null)
				object.put("url", mUrl);
			if(mPhotoData != null)
				object.put("data", new String(Base64.encode(mPhotoData, Base64.DEFAULT)));

		}catch(JSONException e){
			e.printStackTrace();
			AppLogger.error(" JSONException while creating photo json object." + e.getMessage());
		}catch(Exception e){
			AppLogger.error(" Exception while creating photo json object." + e.getMessage());
		}
		return object;
	}

	/**
	 * Photo must have a url or data to be valid.
	 * @param photoJSON
	 * @return null if not able to parse photo out of the JSON object.
	 */
	public static Photo create(JSONObject photoJSON, @Nullable String icontact_id){
		Photo photo = null;
		String url = null;
		byte[] data = null;
		try{
			// At least one of "url" or "data" must be present. Base64 that cannot be decoded
			// throws, the catch logs it, and the method returns null.
			if(photoJSON != null && (photoJSON.has("url") || photoJSON.has("data"))){
				String dataStr = photoJSON.has("data") ? photoJSON.getString("data") : null;
				if(dataStr != null)
					data = Base64.decode(dataStr, Base64.DEFAULT);
				if(photoJSON.has("url"))
					url = photoJSON.getString("url");
				photo = new Photo(url, data);
			}
		}catch(JSONException e){
			AppLogger.error(" JSONException while Parsing contactbook JSON for user photo. Reason: " + e.getMessage());
		}catch(Exception e){
			AppLogger.error(" Exception while Parsing user photo. Reason: " + e.getMessage());
		}
		return photo;
	}

	@Override
	public int hashCode(){
		// Hashes url, label, hash and uri in that order, multiplying by 31 between them. When only
		// the url is set, the result is url.trim().hashCode() * 29791. The strings are trimmed,
		// but equal objects still hash the same because equal strings also trim to the same value.
		final int SALT_1 = 31;
		int result = 0;

		result += (mUrl != null) ? mUrl.trim().hashCode() : 0;
		result *= SALT_1;
		result += (mLabel != null) ? mLabel.trim().hashCode() : 0;
		result *= SALT_1;
		result += (mHash != null) ? mHash.trim().hashCode() : 0;
		result *= SALT_1;
		result += (mUri != null) ? mUri.hashCode() : 0;

		return result;
	}

	@Override
	public boolean equals(Object obj){
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Compares the stored mHash field directly, so two photos with the same bytes only match
		// after getHash or setHash has run on both.
		Photo other = (Photo) obj;		
		if (mUrl == null) {
			if (other.mUrl != null)
				return false;
		} else if (!mUrl.equals(other.mUrl))
			return false;
		if (mLabel == null) {
			if (other.mLabel != null)
				return false;
		} else if (!mLabel.equals(other.mLabel))
			return false;
		if (mHash == null) {
			if (other.mHash != null)
				return false;
		} else if (!mHash.equals(other.mHash))
			return false;

		if (mUri == null) {
			return other.mUri == null;
		} else return mUri.equals(other.mUri);
	}

	public String getmThumNailUrl() {
		return mThumNailUrl;
	}

	public void setmThumNailUrl(String mThumNailUrl) {
		this.mThumNailUrl = mThumNailUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match Photo(Parcel): url, Base64 data, label, bitmap, raw bytes. The Uri,
		// hash, thumbnail URL and visibility are not written to the parcel.
		dest.writeString(mUrl);
		dest.writeString(mDataBase64);
		dest.writeString(mLabel);
		dest.writeParcelable(mPhotoBitmap, 0);
		dest.writeByteArray(mPhotoData);

	}

	public static final Parcelable.Creator<Photo> CREATOR =
			new Parcelable.Creator<Photo>() {

				@Override
				public Photo createFromParcel(Parcel source) {
					return new Photo(source);
				}

				@Override
				public Photo[] newArray(int size) {
					return new Photo[size];
				}
			};

	private Photo(Parcel in) {
		mUrl = in.readString();
		mDataBase64 = in.readString();
		mLabel = in.readString();
		mPhotoBitmap = in.readParcelable(Bitmap.class.getClassLoader());
		mPhotoData = in.createByteArray();
	}

	public Integer getVisibility() {
		// Returns -1 as a sentinel when no visibility has been set.
		if (visibility!=null)
			return visibility;
		return -1;
	}

	public void setVisibility(Integer visibility) {
		this.visibility = visibility;
	}

	public static void loadImageWithThumbnail(@Nullable Context context, ImageView view, IContact contact, ColorDrawable placeholder) {
		if (contact==null) return;
		if (view==null) return;
		// When no placeholder is passed, one is built from the contact's cover colour.
		// Color.parseColor throws if that string is not a valid colour.
		if (placeholder==null){
			String defaultColor = contact.getColorForCover();
			placeholder = new ColorDrawable(Color.parseColor(defaultColor));
		}
		contact.getCoverPhoto();
		String tag = AppLogger.TAG;
		String coverThumbnail = contact.getCoverThumbnail();
		RequestBuilder<Drawable> thumnailRequest = null;
		if (coverThumbnail!=null){
			thumnailRequest = Glide.with(view).load(coverThumbnail);
		}

		RequestBuilder<Drawable> photoRequest = Glide.with(view).load(contact.getCoverPhoto());
		// The thumbnail is shown while the full cover photo loads
		if (thumnailRequest!=null){
			// The thumbnail request is attached only when the contact has a thumbnail address.
			// Otherwise just the placeholder shows while the full photo loads.
			photoRequest = photoRequest.thumbnail(thumnailRequest);
		}
		photoRequest.apply(new RequestOptions().placeholder(placeholder))
				.into(view);
	}

	public interface IsPhotoShown{
		public void photoShown(boolean shown);
	}
}
