/*
 * Plain model of one activity log entry: its type, the other party and owner as contacts, start
 * and end times, metadata JSON, five generic data strings, a link and a privacy flag. toMap turns
 * an instance into a generic map through a Gson round trip. The KEY_ constants name entries of
 * that map under Gson's default field naming. The full constructor sets every field except
 * mWithWhomIContactId, which only its setter assigns.
 */
package com.bravatix.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Activity Log
 */
public class ActivityLogs {

    /**
     * These equal the Java field names, which Gson uses as JSON keys by default. They match keys
     * in toMap's output unless the Gson passed in renames fields.
     */
    public static final String KEY_ACTIVITY_WITHWHOM        = "mWithWhom";
    public static final String KEY_ACTIVITY_WITHWHOM_ID     = "mWithWhomIContactId";
    public static final String KEY_ACTIVITY_TYPE            = "mType";
    public static final String KEY_ACTIVITY_TIMESTAMP       = "mStartTime";

    /**
     * Type values; ActivityLog declares the same three strings separately.
     */
    public static String ACTIVITY_CALL      = "call";
    public static String ACTIVITY_MESSAGE   = "message";
    public static String ACTIVITY_NOTICE    = "notice";


    protected String    mType;
    protected IContact mWithWhom;
    protected IContact mOwner;
    /**
     * Times are longs, but after toMap they come back as Double values, so a start time of
     * 1700000000000 reads as 1.7E12.
     */
    protected long      mStartTime;
    protected long      mEndTime;
    protected String    mMetaDataJson;
    protected String    mData0;
    protected String    mData1;
    protected String    mData2;
    protected String    mData3;
    protected String    mData4;
    protected String    mLink;
    protected boolean   mIsPrivate;

    /**
     * Neither constructor assigns this, so it stays null unless its setter is called.
     */
    protected String mWithWhomIContactId;

    /**
     * Leaves references null, times 0 and mIsPrivate false.
     */
    public ActivityLogs() {
    }

    public String getmData0() {
        return mData0;
    }

    public String getmData1() {
        return mData1;
    }

    public String getmData2() {
        return mData2;
    }

    public String getmData3() {
        return mData3;
    }

    public String getmData4() {
        return mData4;
    }

    public long getmEndTime() {
        return mEndTime;
    }

    public String getmLink() {
        return mLink;
    }

    public String getmMetaDataJson() {
        return mMetaDataJson;
    }

    public IContact getmOwner() {
        return mOwner;
    }

    public long getmStartTime() {
        return mStartTime;
    }

    public String getmType() {
        return mType;
    }

    public IContact getmWithWhom() {
        return mWithWhom;
    }

    public String getmWithWhomIContactId() {
        return mWithWhomIContactId;
    }

    public boolean ismIsPrivate() {
        return mIsPrivate;
    }

    public void setmData0(String mData0) {
        this.mData0 = mData0;
    }

    public void setmData1(String mData1) {
        this.mData1 = mData1;
    }

    public void setmData2(String mData2) {
        this.mData2 = mData2;
    }

    public void setmData3(String mData3) {
        this.mData3 = mData3;
    }

    public void setmData4(String mData4) {
        this.mData4 = mData4;
    }

    public void setmEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    public void setmIsPrivate(boolean mIsPrivate) {
        this.mIsPrivate = mIsPrivate;
    }

    public void setmLink(String mLink) {
        this.mLink = mLink;
    }

    public void setmMetaDataJson(String mMetaDataJson) {
        this.mMetaDataJson = mMetaDataJson;
    }

    public void setmOwner(IContact mOwner) {
        this.mOwner = mOwner;
    }

    public void setmStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public void setmWithWhom(IContact mWithWhom) {
        this.mWithWhom = mWithWhom;
    }

    public void setmWithWhomIContactId(String mWithWhomIContactId) {
        this.mWithWhomIContactId = mWithWhomIContactId;
    }

    /**
     * Converts this activity log into a {@link Map} by serializing it with the
     * given {@link Gson} and reading the result back as a map.
     */
    public Map<String, Object> toMap(Gson baseGson) {
        Map<String, Object> activityLogMap;
        // Null fields are dropped from the JSON unless the given Gson serializes nulls, so they
        // are absent from the map rather than mapped to null.
        String activityLogInString = baseGson.toJson(this);
        // An anonymous TypeToken subclass captures the generic Map<String, Object> type, which a
        // plain class literal cannot express.
        Type gsonType = new TypeToken<Map<String, Object>>() {
        }.getType();
        // Numbers parse as Double and nested objects as maps; the result is a new map, not backed
        // by this object.
        activityLogMap = baseGson.fromJson(activityLogInString, gsonType);
        return activityLogMap;
    }

     public ActivityLogs(String mType,
                         IContact mWithWhom,
                         IContact mOwner,
                         long mStartTime,
                         long mEndTime,
                         String mMetaDataJson,
                         String mData0,
                         String mData1,
                         String mData2,
                         String mData3,
                         String mData4,
                         String mLink,
                         boolean mIsPrivate) {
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
}
