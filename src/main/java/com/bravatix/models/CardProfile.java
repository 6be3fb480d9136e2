/*
 * Flattens a person's contact details into display strings for a card profile UI. Values come from
 * explicit constructor arguments, from a UserProfile.Profile, or from older id-keyed maps.
 * Multiple emails and phones are joined into one comma-separated string. Only one organization and
 * one photo are kept. toSharableText then assembles name, organization, first phone and emails
 * into plain text.
 */
package com.bravatix.models;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * UI model for card Profile
 *
 */
public class CardProfile {

    private static final String TAG = CardProfile.class.getSimpleName();

    private String mLabel;
    private String mName;
    private String mOrg;
    private String mPhone;
    private String mEmail;
    private String mPhotoUrl;
    /**
     * Counts are held as strings: the profile path converts ints, and the map path copies the
     * stored value as is.
     */
    private String mOpenStats;
    private String mViewStats;
    private String mUid;
    /**
     * Filled only when a photo has no URL but its data decodes, so at most one of mPhotoUrl and
     * mPhotoData is set by the builders.
     */
    private byte[] mPhotoData;
    private boolean mSelected = false;

    /**
     * Leaves mSelected false and mPhotoData null. Use the other constructor to set selection.
     */
    public CardProfile(String label, String name, String org,
                       String email, String phone,
                       String openStats, String viewStats,
                       String photoUrl, String uid) {
        mLabel = label;
        mName = name;
        mOrg = org;
        mEmail = email;
        mPhone = phone;
        mOpenStats = openStats;
        mViewStats = viewStats;
        mPhotoUrl = photoUrl;
        mUid = uid;
    }

    public CardProfile(String label, String name, String org,
                       String email, String phone,
                       String openStats, String viewStats,
                       String photoUrl, boolean selected, String uId) {
        mLabel = label;
        mName = name;
        mOrg = org;
        mEmail = email;
        mPhone = phone;
        mOpenStats = openStats;
        mViewStats = viewStats;
        mPhotoUrl = photoUrl;
        mSelected = selected;
        mUid = uId;
    }

    /*
     * Computes the values from the userData HashMap to create a single UI presentable
     * cardProfile
     */
    @Deprecated
    public CardProfile(HashMap<String, ArrayList<String>> userData,
                       HashMap<String, String> idMap) {
        // userData maps a field key to a list. For label, stats and uid the list holds the values
        // themselves. For the other fields it holds ids whose JSON text is looked up in idMap.
        // Most of these setters catch their own exceptions, so a malformed entry leaves only that
        // field unset.
        setLabelFromMap(userData);
        setNameFromMap(userData,idMap);
        setOrgFromMap(userData,idMap);
        setEmailFromMap(userData,idMap);
        setPhoneFromMap(userData,idMap);
        setStatsFromMap(userData,idMap);
        setPhotoFromMap(userData,idMap);
        setUidFromMap(userData);
    }

    /**
     * Computes values from the {@link UserProfile.Profile} object to create a single CardProfile
     */
    public CardProfile(@NonNull UserProfile.Profile profile) {
        // Each step writes separate fields, so the call order does not affect the result. Fields
        // with no data stay null.
        setLabelFromProfile(profile);
        setNameFromProfile(profile);
        setPhoneFromProfile(profile);
        setEmailFromProfile(profile);
        setOrgFromProfile(profile);
        setPhotoFromProfile(profile);
        setStatsFromProfile(profile);
        setUidFromProfile(profile);
    }

    private void setLabelFromProfile(@NonNull UserProfile.Profile profile) {
        mLabel = profile.getLabel();
    }

    /**
     * A missing display name leaves mName null instead of throwing.
     */
    private void setNameFromProfile(@NonNull UserProfile.Profile profile) {
        Name nameObj = profile.getProfileDisplayName();
        mName = nameObj == null?null:nameObj.getNameForDisplay();
    }

    /**
     * Null entries and null Email values are skipped. Addresses follow the HashMap's iteration
     * order, which is unspecified.
     */
    private void setEmailFromProfile(@NonNull UserProfile.Profile profile) {
        HashMap<String, Email> hashMap = profile.getEmails();
        String emailStr = "";
        if (hashMap != null && hashMap.size() > 0) {
            for (Map.Entry<String, Email> entry : hashMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                Email emailObj = entry.getValue();
                if (emailObj == null) {
                    continue;
                }
                // Grows the accumulated string one address at a time, using ", " as the separator
                // between parts.
                emailStr = AppUtils.joinWithSeparator(emailStr, emailObj.getAddress(), ", ");
            }
            // Assigned only when the map is non-empty, so an empty or null map leaves any earlier
            // value in place.
            mEmail = emailStr;
        }
    }

    /**
     * Works like the email version, joining presentable dial numbers with ", ".
     */
    private void setPhoneFromProfile(@NonNull UserProfile.Profile profile) {
        HashMap<String, Phone> hashMap = profile.getPhones();
        String phoneStr = "";
        if (hashMap != null && hashMap.size() > 0) {
            for (Map.Entry<String, Phone> entry : hashMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                Phone phoneObj = entry.getValue();
                if (phoneObj == null) {
                    continue;
                }
                phoneStr = AppUtils.joinWithSeparator(phoneStr, phoneObj.getPresentableDialNumber(), ", ");
            }
            mPhone = phoneStr;
        }
    }

    /**
     * Takes only the first non-null organization the HashMap yields, then stops.
     */
    private void setOrgFromProfile(@NonNull UserProfile.Profile profile) {
        HashMap<String, Organization> hashMap = profile.getOrganizations();
        if (hashMap != null && hashMap.size() > 0) {
            for (Map.Entry<String, Organization> entry : hashMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                Organization orgObj = entry.getValue();
                if (orgObj == null) {
                    continue;
                }
                // Joins position and company with a spaced bullet, for example "Engineer • Acme".
                mOrg = AppUtils.joinWithSeparator(orgObj.getPosition(), orgObj.getCompany(), " \u2022 ");
                break;
            }
        }
    }

    /**
     * Uses the first photo that has a URL, or else the first whose data decodes.
     */
    private void setPhotoFromProfile(@NonNull UserProfile.Profile profile) {
        HashMap<String, Photo> hashMap = profile.getPhotos();
        if (hashMap != null && hashMap.size() > 0) {
            for (Map.Entry<String, Photo> photoObj : hashMap.entrySet()) {
                Photo photo = photoObj.getValue();
                if (photo.getUrl() != null) {
                    mPhotoUrl = photo.getUrl();
                    break;
                }else{
                    if(photo.getData() != null){
                        // If decoding throws, the failure is logged and the loop moves on to the
                        // next photo.
                        try {
                            mPhotoData = photo.getPhotoData();
                            break;
                        } catch (Exception e) {
                            AppLogger.log("Couldn't decode photo data");
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts the int counts to strings, for example 12 opens becomes "12".
     */
    private void setStatsFromProfile(@NonNull UserProfile.Profile profile) {
        mOpenStats = Integer.toString(profile.getOpens());
        mViewStats = Integer.toString(profile.getViews());
    }

    private void setUidFromProfile(@NonNull UserProfile.Profile profile) {
        mUid = profile.getUid();
    }

    /**
     * Uses the first list value. An empty list keeps the previous label.
     */
    @Deprecated
    public void setLabelFromMap(HashMap<String, ArrayList<String>> userData){
        if (userData.containsKey("label")) {
            ArrayList<String> ids = userData.get("label");
            String labelId = ids.size() > 0 ? ids.get(0) : null;
            if (labelId != null){
                mLabel = labelId;
            }
        }
    }

    /**
     * Looks up the first name id in idMap and parses its JSON into a Name.
     */
    @Deprecated
    public void setNameFromMap(HashMap<String, ArrayList<String>> userData, HashMap<String, String> idMap){
        if (userData.containsKey("name")) {
            ArrayList<String> ids = userData.get("name");
            String nameId = ids.size() > 0 ? ids.get(0) : null;
            if (nameId != null) {
                try {
                    String nameValue = idMap.get(nameId);
                    Name name = Name.fromJson(new JSONObject(nameValue));
                    // Given "Ann" and family "Lee" this yields "Ann Lee".
                    mName = name.getGivenName() + " " + name.getFamilyName();
                } catch (Exception e) {
                    Log.e(TAG, "Failed to load name", e);
                }
            }
        }
    }

    /**
     * Each id's JSON in idMap is parsed into an Email. Any failure aborts the whole field and
     * leaves mEmail unchanged.
     */
    @Deprecated
    public void setEmailFromMap(HashMap<String, ArrayList<String>> userData, HashMap<String, String> idMap){
        if (userData.containsKey("email")) {
            try {
                ArrayList<String> ids = userData.get("email");
                String emailStr = "";
                if (ids.size() > 0) {
                    for (String id : ids) {
                        String emailValue = idMap.get(id);
                        Email email = Email.create(new JSONObject(emailValue), "");
                        emailStr += ", " + email.getAddress();
                    }
                    // Every address is prefixed with ", ", so the first two characters are
                    // dropped: ids for a@x and b@y give ", a@x, b@y", which becomes "a@x, b@y".
                    mEmail = emailStr.substring(2);
                }
            }catch(Exception e){
                Log.e(TAG, "Failed to load to email "+e.getStackTrace());
            }
        }
    }

    /**
     * Same accumulation as setEmailFromMap, but the try wraps the key check as well.
     */
    @Deprecated
    public void setPhoneFromMap(HashMap<String, ArrayList<String>> userData, HashMap<String, String> idMap){
        try {
            if (userData.containsKey("phone")) {
                ArrayList<String> ids = userData.get("phone");
                String phoneStr = "";
                if (ids.size() > 0) {
                    for (String id : ids) {
                        String phoneValue = idMap.get(id);
                        Phone phone = Phone.create(new JSONObject(phoneValue), "");
                        phoneStr += ", " + phone.getPresentableDialNumber();
                    }
                    mPhone = phoneStr.substring(2);
                }
            }
        }catch(Exception e){
            Log.e(TAG, "Failed to load to phone "+e.getStackTrace());
        }
    }

    /**
     * Only the first organization id is parsed.
     */
    @Deprecated
    public void setOrgFromMap(HashMap<String, ArrayList<String>> userData, HashMap<String, String> idMap){
        if (userData.containsKey("organization")) {
            try {
                ArrayList<String> ids = userData.get("organization");
                String nameId = ids.size() > 0 ? ids.get(0) : null;
                if (nameId != null){
                    String orgValue = idMap.get(nameId);
                    Organization organization = Organization.create(new JSONObject(orgValue), "");
                    // Joins with ", " rather than the bullet used by the profile path. A null part
                    // prints as "null".
                    mOrg = organization.getPosition() + ", " + organization.getCompany();
                }
            }catch(Exception e){
                Log.e(TAG, "Failed to load to org "+e.getStackTrace());
            }
        }
    }

    /*
     * Reads the view and open counts from the userData map
     */
    @Deprecated
    public void setStatsFromMap(HashMap<String, ArrayList<String>> userData, HashMap<String, String> idMap){
        // View and open counts sit in separate try blocks, so a failure reading one still lets the
        // other be set.
        try{
            if (userData.containsKey(AppConstants.VIEW_STATS_KEY)) {
                ArrayList<String> values = userData.get(AppConstants.VIEW_STATS_KEY);
                String statsValue = values.size() > 0 ? values.get(0) : null;
                if (statsValue != null){
                    mViewStats = statsValue;
                }
            }
        }catch(Exception e){
            Log.e(TAG, "Failed to load stat "+e.getStackTrace());
        }
        try{
            if (userData.containsKey(AppConstants.OPEN_STATS_KEY)) {
                ArrayList<String> values = userData.get(AppConstants.OPEN_STATS_KEY);
                String statsValue = values.size() > 0 ? values.get(0) : null;
                if (statsValue != null){
                    mOpenStats = statsValue;
                }
            }
        }catch(Exception e){
            Log.e(TAG, "Failed to load stat "+e.getStackTrace());
        }
    }

    /**
     * The first id's JSON is parsed into a Photo. A URL is preferred over decoded data, and a
     * decode failure is logged without touching either field.
     */
    @Deprecated
    public void setPhotoFromMap(HashMap<String, ArrayList<String>> userData, HashMap<String, String> idMap){
        try {
            if (userData.containsKey("photo")) {
                ArrayList<String> ids = userData.get("photo");
                if (ids != null && ids.size() != 0) {
                    // Only the first photo entry is used
                    String photoId = idMap.get(ids.get(0));
                    Photo photo = Photo.create(new JSONObject(photoId), "");
                    String photoUrl = photo.getUrl();
                    if (photo.getUrl() != null) {
                        mPhotoUrl = photoUrl;
                    }else{
                        if(photo.getPhotoData() != null){
                            try {
                                mPhotoData = photo.getPhotoData();
                            } catch (Exception e) {
                                Log.e(TAG, "Couldn't decode photo data");
                            }
                        }
                    }
                }
            }
        }catch (Exception e) {
            Log.e(TAG, "Failed to load to photo " + e.getStackTrace());
        }
    }

    /**
     * Unlike the label path, an empty list sets mUid to null explicitly.
     */
    @Deprecated
    public void setUidFromMap(HashMap<String, ArrayList<String>> userData){
        if (userData.containsKey("uid")) {
            ArrayList<String> values = userData.get("uid");
            mUid = values.size() > 0 ? values.get(0) : null;
        }
    }

    /**
     * Each part after the name starts with a newline, so a null name makes the text begin with
     * "\n". For name "Ann", org "Acme", phone "555-1, 555-2" and email "a@x", the result is
     * "Ann\nAcme\n555-1\na@x".
     */
    public String toSharableText(){
        StringBuilder stringBuilder = new StringBuilder();
        String name = getName();
        if(name != null){
            stringBuilder.append(name);
        }
        String org = getOrg();
        if(org != null){
            stringBuilder.append("\n");
            stringBuilder.append(org);
        }
        String phone = getPhone();
        String[] phones = null;
        if(phone != null){
            // Splits on "," so only the first number is shared. Any leading space on later numbers
            // does not matter because only index 0 is used.
            phones = phone.split(",");
        }
        if(phones != null && phones.length > 0){
            stringBuilder.append("\n");
            stringBuilder.append(phones[0]);
        }
        String email = getEmail();
        if(email != null){
            stringBuilder.append("\n");
            stringBuilder.append(email);
        }
        return stringBuilder.toString();
    }

    /**
     * Getters
     */
    public String getEmail(){
        return mEmail;
    }

    public String getLabel(){
        return mLabel;
    }

    public String getName(){
        return mName;
    }

    public String getOpenStats(){
        return mOpenStats;
    }

    public String getOrg(){
        return mOrg;
    }

    public String getPhone(){
        return mPhone;
    }

    public byte[] getPhotoData(){
        return mPhotoData;
    }

    public String getPhotoUrl(){
        return mPhotoUrl;
    }

    public String getUid(){
        return mUid;
    }

    public String getViewStats(){
        return mViewStats;
    }

    /**
     * Set only through the ten-argument constructor or setSelected. The other constructors leave
     * it false.
     */
    public boolean isSelected(){
        return mSelected;
    }


    /**
     * Setters
     */
    public void setEmail(String email){
        this.mEmail = email;
    }

    public void setLabel(String label){
        this.mLabel = label;
    }

    public void setName(String name){
        this.mName = name;
    }

    public void setOpenStats(String open){
        this.mOpenStats = open;
    }

    public void setOrg(String org){
        this.mOrg = org;
    }

    public void setPhone(String phone){
        this.mPhone = phone;
    }

    public void setPhotoUrl(String photoUrl){
        mPhotoUrl = photoUrl;
    }

    public void setSelected(boolean selected){
        mSelected = selected;
    }

    public void setUid(String uid){
        this.mUid = uid;
    }

    public void setViewStats(String views){
        mViewStats = views;
    }
}
