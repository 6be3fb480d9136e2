/*
 * Carries one call-log row as strings, together with the fields it inherits from ActivityLogs, and
 * can turn itself into a map through Gson. readEntity reads the cursor's current row.
 * getColumnIndices looks up each column by name, and the resulting array is consumed in the order
 * of the 21-string constructor's parameters, so the two lists must stay aligned. The longer
 * constructor also sets the inherited activity fields, while mContactId and mPhotoUri are set only
 * through their setters. toMap serializes the whole object, inherited fields included, to JSON and
 * parses that back into a map keyed by field name under Gson's default naming.
 */
package com.bravatix.models;

import android.database.Cursor;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

@Keep
public class CallLogs extends ActivityLogs {

    private static final String SUFFIX_NEW_CALL_LOG = "Data";

    /**
     * These 21 fields mirror call-log columns by name. Each is held as a String whatever the
     * column's type, since readEntity reads every one with getString.
     */
    private String formatted_number;

    private String matched_number;

    private String normalized_number;

    private String number;

    private String name;

    private String numberlabel;

    private String numbertype;

    private String type;

    private String date;

    private String duration;

    private String photo_id;

    private String photo_uri;

    private String countryiso;

    private String features;

    private String geocoded_location;

    private String is_read;

    /**
     * Holds the new column. Because the field name differs from the column name, toMap reports it
     * under newData, and its accessors are getmNew and setmNew.
     */
    private String newData;

    private String presentation;

    private String subscription_component_name;

    private String subscription_id;

    private String transcription;

    /**
     * No constructor and not readEntity sets mContactId or mPhotoUri, so both stay null until
     * setmContactId or setmPhotoUri is called.
     */
    private String mContactId;

    private String mPhotoUri;

    public String getmContactId() {
        return mContactId;
    }

    public String getmPhotoUri() {
        return mPhotoUri;
    }

    public CallLogs() {
    }

    /**
     * Converts this call log into a map by way of its JSON form.
     */
    @Override
    public Map<String, Object> toMap(Gson gson) {
        // Under Gson's default mapping, numbers in the resulting map come back as Double, so any
        // numeric field, inherited ones included, appears as a Double. Every field declared here
        // is a String and stays one. Unless the passed Gson serializes nulls, null fields are left
        // out of the map.
        return gson.fromJson(gson.toJson(this), new TypeToken<Map<String, Object>>() {
                }.getType());
    }

    /**
     * Sets only the call-log fields. The inherited ActivityLogs fields keep whatever the implicit
     * no-argument ActivityLogs constructor gives them. readEntity uses this form.
     */
    public CallLogs(String formatted_number, String matched_number, String normalized_number, String number,
                    String name, String numberlabel, String numbertype, String type, String date, String duration,
                    String photo_id, String photo_uri, String countryiso, String features, String geocoded_location,
                    String is_read, String newData, String presentation, String subscription_component_name,
                    String subscription_id, String transcription) {
        this.formatted_number = formatted_number;
        this.matched_number = matched_number;
        this.normalized_number = normalized_number;
        this.number = number;
        this.name = name;
        this.numberlabel = numberlabel;
        this.numbertype = numbertype;
        this.type = type;
        this.date = date;
        this.duration = duration;
        this.photo_id = photo_id;
        this.photo_uri = photo_uri;
        this.countryiso = countryiso;
        this.features = features;
        this.geocoded_location = geocoded_location;
        this.is_read = is_read;
        this.newData = newData;
        this.presentation = presentation;
        this.subscription_component_name = subscription_component_name;
        this.subscription_id = subscription_id;
        this.transcription = transcription;
    }

    /**
     * Sets the 21 call-log fields, then assigns the inherited fields directly. The implicit
     * no-argument ActivityLogs constructor still runs first, and these assignments then overwrite
     * what it set.
     */
    public CallLogs(String formatted_number, String matched_number, String normalized_number, String number,
                    String name, String numberlabel, String numbertype, String type, String date, String duration,
                    String photo_id, String photo_uri, String countryiso, String features, String geocoded_location,
                    String is_read, String newData, String presentation, String subscription_component_name,
                    String subscription_id, String transcription,
                    String mType, IContact mWithWhom, IContact mOwner,
                    long mStartTime, long mEndTime, String mMetaDataJson,
                    String mData0, String mData1, String mData2, String mData3, String mData4,
                    String mLink, boolean mIsPrivate) {
        this.formatted_number = formatted_number;
        this.matched_number = matched_number;
        this.normalized_number = normalized_number;
        this.number = number;
        this.name = name;
        this.numberlabel = numberlabel;
        this.numbertype = numbertype;
        this.type = type;
        this.date = date;
        this.duration = duration;
        this.photo_id = photo_id;
        this.photo_uri = photo_uri;
        this.countryiso = countryiso;
        this.features = features;
        this.geocoded_location = geocoded_location;
        this.is_read = is_read;
        this.newData = newData;
        this.presentation = presentation;
        this.subscription_component_name = subscription_component_name;
        this.subscription_id = subscription_id;
        this.transcription = transcription;
        // mType through mIsPrivate are declared in ActivityLogs, not here, and mWithWhom and
        // mOwner keep the IContact references passed in.
        this.mType = mType;
        this.mWithWhom = mWithWhom;
        this.mOwner = mOwner;
        this.mStartTime = mStartTime;
        this.mEndTime = mEndTime;
        this.mMetaDataJson = mMetaDataJson;
        this.mData0 = mData0;
        this.mData1 = mData1;
        this.mData2 = mData2;
        this.mData3 = mData3;
        this.mData4 = mData4;
        this.mLink = mLink;
        this.mIsPrivate = mIsPrivate;
    }

    /**
     * The getmCached accessors and their setters read and write formatted_number, matched_number
     * and normalized_number, and getmNumber reads number. Their names differ from the field names
     * that toMap uses as keys.
     */
    public String getmCachedFormatedNumber() {
        return formatted_number;
    }

    public String getmCachedMatchedNumber() {
        return matched_number;
    }

    public String getmCachedNormalizedNumber() {
        return normalized_number;
    }

    public String getmNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getNumberlabel() {
        return numberlabel;
    }

    public String getNumbertype() {
        return numbertype;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public String getPhoto_uri() {
        return photo_uri;
    }

    public String getCountryiso() {
        return countryiso;
    }

    public String getFeatures() {
        return features;
    }

    public String getGeocoded_location() {
        return geocoded_location;
    }

    public String getIs_read() {
        return is_read;
    }

    /**
     * Returns newData, the value read from the new column.
     */
    public String getmNew() {
        return newData;
    }

    public String getPresentation() {
        return presentation;
    }

    public String getSubscription_component_name() {
        return subscription_component_name;
    }

    public String getSubscription_id() {
        return subscription_id;
    }

    public String getTranscription() {
        return transcription;
    }

    /**
     * The setters assign without conversion or checks, so any string is accepted, null included.
     */
    public void setmCachedFormatedNumber(String formatted_number) {
        this.formatted_number = formatted_number;
    }

    public void setmCachedMatchedNumber(String matched_number) {
        this.matched_number = matched_number;
    }

    public void setmCachedNormalizedNumber(String normalized_number) {
        this.normalized_number = normalized_number;
    }

    public void setmNumber(String number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberlabel(String numberlabel) {
        this.numberlabel = numberlabel;
    }

    public void setNumbertype(String numbertype) {
        this.numbertype = numbertype;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public void setPhoto_uri(String photo_uri) {
        this.photo_uri = photo_uri;
    }

    public void setCountryiso(String countryiso) {
        this.countryiso = countryiso;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setGeocoded_location(String geocoded_location) {
        this.geocoded_location = geocoded_location;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public void setmNew(String newData) {
        this.newData = newData;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }

    public void setSubscription_component_name(String subscription_component_name) {
        this.subscription_component_name = subscription_component_name;
    }

    public void setSubscription_id(String subscription_id) {
        this.subscription_id = subscription_id;
    }

    public void setTranscription(String transcription) {
        this.transcription = transcription;
    }

    public void setmContactId(String mContactId) {
        this.mContactId = mContactId;
    }

    public void setmPhotoUri(String mPhotoUri) {
        this.mPhotoUri = mPhotoUri;
    }

    /**
     * Reads the row the cursor is currently on and does not move the cursor, so the caller
     * positions it and iterates.
     */
    public static CallLogs readEntity(Cursor cursor) {
        // Indices are looked up by name on every call, so the cursor's column order does not
        // matter. getColumnIndex gives -1 for a name the cursor lacks.
        int[] columnIndices = getColumnIndices(cursor);
        // Argument k takes column columnIndices[k], and an SQL NULL becomes a Java null. For
        // example, columnIndices[16] is the new column and becomes newData, the 17th parameter.
        CallLogs entity = new CallLogs(
                cursor.isNull(columnIndices[0]) ? null : cursor.getString(columnIndices[0]), // formatted_number
                cursor.isNull(columnIndices[1]) ? null : cursor.getString(columnIndices[1]), // matched_number
                cursor.isNull(columnIndices[2]) ? null : cursor.getString(columnIndices[2]), // normalized_number
                cursor.isNull(columnIndices[3]) ? null : cursor.getString(columnIndices[3]), // number
                cursor.isNull(columnIndices[4]) ? null : cursor.getString(columnIndices[4]), // name
                cursor.isNull(columnIndices[5]) ? null : cursor.getString(columnIndices[5]), // numberlabel
                cursor.isNull(columnIndices[6]) ? null : cursor.getString(columnIndices[6]), // numbertype
                cursor.isNull(columnIndices[7]) ? null : cursor.getString(columnIndices[7]), // type
                cursor.isNull(columnIndices[8]) ? null : cursor.getString(columnIndices[8]), // date
                cursor.isNull(columnIndices[9]) ? null : cursor.getString(columnIndices[9]), // duration
                cursor.isNull(columnIndices[10]) ? null : cursor.getString(columnIndices[10]), // photo_id
                cursor.isNull(columnIndices[11]) ? null : cursor.getString(columnIndices[11]), // photo_uri
                cursor.isNull(columnIndices[12]) ? null : cursor.getString(columnIndices[12]), // countryiso
                cursor.isNull(columnIndices[13]) ? null : cursor.getString(columnIndices[13]), // features
                cursor.isNull(columnIndices[14]) ? null : cursor.getString(columnIndices[14]), // geocoded_location
                cursor.isNull(columnIndices[15]) ? null : cursor.getString(columnIndices[15]), // is_read
                cursor.isNull(columnIndices[16]) ? null : cursor.getString(columnIndices[16]), // newData
                cursor.isNull(columnIndices[17]) ? null : cursor.getString(columnIndices[17]), // presentation
                cursor.isNull(columnIndices[18]) ? null : cursor.getString(columnIndices[18]), // subscription_component_name
                cursor.isNull(columnIndices[19]) ? null : cursor.getString(columnIndices[19]), // subscription_id
                cursor.isNull(columnIndices[20]) ? null : cursor.getString(columnIndices[20])  // transcription
        );
        return entity;
    }

    private static int[] getColumnIndices(Cursor cursor) {
        // The order here is the constructor's parameter order: position 0 is formatted_number,
        // position 16 comes from getColumnNameForNewData, and position 20 is transcription.
        // Inserting a name shifts every later index that readEntity uses.
        int[] columnIndices = new int[]{
                cursor.getColumnIndex("formatted_number"),
                cursor.getColumnIndex("matched_number"),
                cursor.getColumnIndex("normalized_number"),
                cursor.getColumnIndex("number"),
                cursor.getColumnIndex("name"),
                cursor.getColumnIndex("numberlabel"),
                cursor.getColumnIndex("numbertype"),
                cursor.getColumnIndex("type"),
                cursor.getColumnIndex("date"),
                cursor.getColumnIndex("duration"),
                cursor.getColumnIndex("photo_id"),
                cursor.getColumnIndex("photo_uri"),
                cursor.getColumnIndex("countryiso"),
                cursor.getColumnIndex("features"),
                cursor.getColumnIndex("geocoded_location"),
                cursor.getColumnIndex("is_read"),
                cursor.getColumnIndex(getColumnNameForNewData()),
                cursor.getColumnIndex("presentation"),
                cursor.getColumnIndex("subscription_component_name"),
                cursor.getColumnIndex("subscription_id"),
                cursor.getColumnIndex("transcription")
        };
        return columnIndices;
    }

    /**
     * The call log's column behind newData ("new", CallLog.Calls.NEW) is named only here, so
     * changing it affects the lookup in getColumnIndices and nothing else.
     */
    private static String getColumnNameForNewData() {
        return "new";
    }
}
