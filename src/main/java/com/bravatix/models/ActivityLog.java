/*
 * Parcelable model of one activity row: title, subtitle, action, type, time, photo URI and phone
 * number, all strings. Instances pass between Android components by writing the seven strings to a
 * Parcel and reading them back in the same order through CREATOR. A five-argument constructor
 * builds rows without an action or phone number.
 */
package com.bravatix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityLog implements Parcelable {

    /**
     * Activity-type strings; ActivityLogs declares identical values separately, so a change here
     * does not reach it.
     */
    public static String ACTIVITY_CALL = "call";
    public static String ACTIVITY_MESSAGE = "message";
    public static String ACTIVITY_NOTICE = "notice";

    protected String mTitle;
    protected String mSubTitle;
    protected String mActivityAction;
    protected String mActivityType;
    protected String mActivityTime;
    protected String mPhotoUri;
    protected String mPhoneNumber;


    /**
     * Arguments take type before time, while the parcel writes time before type.
     */
    public ActivityLog(String title,
                       String subTitle,
                       String activityAction,
                       String activityType,
                       String time,
                       String photoUri,
                       String phoneNumber) {
        this.mTitle = title;
        this.mSubTitle = subTitle;
        this.mActivityAction = activityAction;
        this.mActivityTime = time;
        this.mActivityType = activityType;
        this.mPhotoUri = photoUri;
        this.mPhoneNumber = phoneNumber;
    }

    public String getActivityAction() {
        return mActivityAction;
    }

    public String getActivityTime() {
        return mActivityTime;
    }

    public String getActivityType() {
        return mActivityType;
    }

    public String getPhotoUri() {
        return mPhotoUri;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setmActivityAction(String mActivityAction) {
        this.mActivityAction = mActivityAction;
    }

    public void setmActivityTime(String mActivityTime) {
        this.mActivityTime = mActivityTime;
    }

    public void setmActivityType(String mActivityType) {
        this.mActivityType = mActivityType;
    }

    public void setmPhotoUri(String mPhotoUri) {
        this.mPhotoUri = mPhotoUri;
    }

    public void setmSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public void setmPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    /**
     * Required by Parcelable: it rebuilds instances through the Parcel constructor, and newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<ActivityLog> CREATOR = new Creator<ActivityLog>() {
        @Override
        public ActivityLog createFromParcel(Parcel in) {
            return new ActivityLog(in);
        }

        @Override
        public ActivityLog[] newArray(int size) {
            return new ActivityLog[size];
        }
    };



    /**
     * Leaves mActivityAction and mPhoneNumber null; they still parcel because writeString accepts
     * null.
     */
    public ActivityLog(String title,
                       String subTitle,
                       String type,
                       String time,
                       String photoUri){
        this.mTitle     = title;
        this.mSubTitle  = subTitle;
        this.mActivityTime  = time;
        this.mActivityType  = type;
        this.mPhotoUri      = photoUri;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Since all are strings, swapping
     * any two, such as time and type, would silently exchange their values.
     */
    public ActivityLog(Parcel in) {
        mTitle = in.readString();
        mSubTitle = in.readString();
        mActivityAction = in.readString();
        mActivityTime = in.readString();
        mActivityType = in.readString();
        mPhotoUri = in.readString();
        mPhoneNumber = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mSubTitle);
        dest.writeString(mActivityAction);
        dest.writeString(mActivityTime);
        dest.writeString(mActivityType);
        dest.writeString(mPhotoUri);
        dest.writeString(mPhoneNumber);
    }
}
