package com.bravatix.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * @class Name
 * This class represents the person name of the contact's associated with an email address, phone number,
 * web address and any other contact item.
 *
 */
@Keep
public class Name implements Parcelable, Serializable {

    /**
     * These lists are static and shared by all instances. Every constructor except the Parcel one
     * rebuilds and reassigns them.
     */
    private static ArrayList<String> STANDARD_PREFIXES;
    private static ArrayList<String> STANDARD_SUFFIXES;
    @Expose
    String given;
    @Expose
    String family;
    @Expose
    String middle;
    @Expose
    String prefix;
    @Expose
    String suffix;
    @Expose
    String nickname;

    /**
     * Transient, so Java serialization drops it. It is still written to and read from Parcels.
     */
    private transient String mNameToDisplayCache;

    public Name(){
        initStandardPrefixesAndSuffixesArray();
    }

    public Name(String firstName, String lastName, String prefixName, String middleName, String suffixName, String nickname){
        this.given = firstName;
        this.family = lastName;
        this.middle = middleName;
        this.prefix = prefixName;
        this.suffix = suffixName;
        this.nickname = nickname;
        initStandardPrefixesAndSuffixesArray();
    }

    /**
     *
     * @param nameForDisplay - If this is the only data available from the server then isDirty flag for this will be false.
     * @param fName                 - given name
     * @param lName                 - family name
     * @param prefixName            - prefix string
     * @param midName               - middle name
     * @param suffixName            - suffix string
     * @param phontetic_fName       - phonetic given name
     * @param phontetic_mName       - phonetic middle name
     * @param phontetic_lName       - phonetic family name
     */
    public Name(String nameForDisplay, String fName, String lName, String prefixName, String midName, String suffixName, String phontetic_fName, String phontetic_mName, String phontetic_lName){
        // nameForDisplay and the phonetic parameters are not stored, and nickname stays null. The
        // display cache starts empty and is rebuilt on first use.
        this.given = fName;
        this.family = lName;
        this.middle = midName;
        this.prefix = prefixName;
        this.suffix = suffixName;
        this.mNameToDisplayCache = null;
        initStandardPrefixesAndSuffixesArray();
    }


    /**
     * Each prefix is listed bare and with a trailing dot, for example "dr" and "dr.". Entries are
     * lower case because lookups lower-case the token first.
     */
    private void initStandardPrefixesAndSuffixesArray() {
        try{
            // all non capital
            String[] PREFIXES = new String[]{
                    "ms",
                    "miss",
                    "mrs",
                    "mr",
                    "master",
                    "dr",
                    "prof",
                    "ofc",
            };
            STANDARD_PREFIXES = new ArrayList<String>(Arrays.asList(PREFIXES));

            // The dotted forms go into a separate array, so the bare entries already added keep
            // their spelling.
            String[] _PREFIXES = Arrays.copyOf(PREFIXES,PREFIXES.length); // to avoid reference to same object in memory
            for(int i=0;i<_PREFIXES.length; i++){
                _PREFIXES[i] = _PREFIXES[i] +  ".";
            }
            STANDARD_PREFIXES.addAll(new ArrayList<String>(Arrays.asList(_PREFIXES)));

            // all non capital
            String[] SUFFIXES = new String[]{
                    "jr",
                    "sr",
                    "ph.d",
                    "md",
            };
            STANDARD_SUFFIXES = new ArrayList<String>(Arrays.asList(SUFFIXES));

            // Only the first three suffixes get dotted forms: "jr.", "sr." and "ph.d.". "md." is
            // not matched.
            SUFFIXES[0] = SUFFIXES[0] + ".";
            SUFFIXES[1] = SUFFIXES[1] + ".";
            SUFFIXES[2] = SUFFIXES[2] + ".";

            STANDARD_SUFFIXES.addAll(new ArrayList<String>(Arrays.asList(SUFFIXES)));
        } catch (Exception e){e.printStackTrace();}
    }

    /**
     * The parts are parsed from the full name by fromSpaceDelimited. Nickname is left null.
     */
    public Name(@Nullable String fullName){
        initStandardPrefixesAndSuffixesArray();
        fromSpaceDelimited(fullName);
    }

    /**
     * Returns the cached display name of the Name.
     */
    public String getDisplayName(){
        return mNameToDisplayCache;
    }

    /**
     * Sets the cached display name of the Name.
     */
    public void setNameForDisplay(String nameToDisplay){
        this.mNameToDisplayCache = nameToDisplay;
    }

    /**
     * Returns the family name of the Name.
     *
     * @return the String representation of the family name or nil string.
     */
    public String getFamilyName() {
        if( AppUtils.isBlank(family)) return null; else return family;
    }

    /**
     * Returns the given name of the Name.
     *
     * @return the String representation of the given name or nil string.
     */
    public String getGivenName() {
        if( AppUtils.isBlank(given)) return null; else return given;
    }

    /**
     * Returns the middle name of the Name.
     *
     * @return the String representation of the middle name or nil string.
     */
    public String getMiddleName() {
        if( AppUtils.isBlank(middle)) return null; else return middle;
    }

    /**
     * Returns the name for display.
     *
     * @return the String representation of the name for display
     */
    public String getNameForDisplay() {
        // The cache is computed only while null. Once set, the stored value is returned as is.
        if(mNameToDisplayCache==null){
            updateNameForDisplayCache();
        }
        return mNameToDisplayCache;
    }

    /**
     * Returns the nickname for the name item in the ContactItem.
     *
     * @return the String representation of the nickname or nil string.
     */
    public String getNickname() {
        if( AppUtils.isBlank(nickname)) return null; else return nickname;
    }

    /**
     * Fallback order is given, middle, family, nickname. Prefix and suffix are never used. Returns
     * null when all four are blank.
     */
    public String getNullSafeNameForSection(){
        if (!AppUtils.isBlank(given)){
            return given;
        } else if (!AppUtils.isBlank(middle)){
            return middle;
        } else if (!AppUtils.isBlank(family)){
            return family;
        } else if (!AppUtils.isBlank(nickname)){
            return nickname;
        } else {
            return null;
        }
    }

    /**
     * Returns the prefix of the Name.
     *
     * @return the String representation of the prefix or nil string.
     */
    public String getPrefix() {
        if( AppUtils.isBlank(prefix)) return null; else return prefix;
    }

    /**
     * Returns the suffix of the Name.
     *
     * @return the String representation of the suffix or nil string.
     */
    public String getSuffix() {
        if( AppUtils.isBlank(suffix)) return null; else return suffix;
    }

    public void fromSpaceDelimited(@Nullable String fullName){

        // Null becomes "" and outer spaces are trimmed, so the split gives no leading empty token.
        // An empty input yields an empty array and returns below.
        fullName = (TextUtils.isEmpty(fullName) ? "" : fullName).trim();
        String[] spaceDelimetedArray = TextUtils.split(fullName, "\\s+");

        if(spaceDelimetedArray !=null){
            // Prefix and suffix are cleared before the empty check. Given, middle and family keep
            // their old values when the input has no words.
            prefix = null; suffix = null; mNameToDisplayCache = null;
        } else {
            return;
        }

        if(spaceDelimetedArray.length<=0)
            return;


        // The Parcel constructor does not fill the static lists, so they are built here if
        // missing.
        if(STANDARD_PREFIXES==null || STANDARD_SUFFIXES==null){
            initStandardPrefixesAndSuffixesArray();
        }

        // find `prefix`
        if(STANDARD_PREFIXES.contains(spaceDelimetedArray[0].toLowerCase())){
            // Matching ignores case, but the token is stored with its original casing.
            prefix=spaceDelimetedArray[0];
        }

        // find `suffix`
        if(STANDARD_SUFFIXES.contains(spaceDelimetedArray[spaceDelimetedArray.length - 1].toLowerCase())){
            suffix=spaceDelimetedArray[spaceDelimetedArray.length - 1];
        }

        // A found prefix skips the first word and a found suffix excludes the last. For "Dr John
        // Smith Jr": start 1, end 3, len 2, giving given "John" and family "Smith".
        int _startIndex = (prefix!=null&&suffix!=null?1:(prefix!=null?1:0));
        int _endIndex = (prefix!=null&&suffix!=null?spaceDelimetedArray.length-1:(prefix!=null?spaceDelimetedArray.length:(suffix!=null?spaceDelimetedArray.length-1:spaceDelimetedArray.length)));
        int len = 0;
        // With len 0, for example a lone "Dr", given, middle and family are left unchanged.
        if((len = (_endIndex - _startIndex)) >0){
            if(len==1){
                given = (AppUtils.isBlank(spaceDelimetedArray[_startIndex])?null:spaceDelimetedArray[_startIndex]);middle=null;family=null;
            }else if(len==2){
                given = (AppUtils.isBlank(spaceDelimetedArray[_startIndex])?null:spaceDelimetedArray[_startIndex]);middle=null;family=(AppUtils.isBlank(spaceDelimetedArray[(++_startIndex)])?null:spaceDelimetedArray[_startIndex]);
            } else if(len >=3){
                // Three or more words fill given, middle and family in order. Extra words are
                // joined onto family with spaces: "A B C D" gives family "C D".
                given = (AppUtils.isBlank(spaceDelimetedArray[_startIndex])?null:spaceDelimetedArray[_startIndex]);middle=(AppUtils.isBlank(spaceDelimetedArray[(++_startIndex)])?null:spaceDelimetedArray[_startIndex]);family=(AppUtils.isBlank(spaceDelimetedArray[(++_startIndex)])?null:spaceDelimetedArray[_startIndex]);
                // remaining words are appended to the family name
                for (int i = _startIndex + 1; i < _endIndex; i++){
                    if (!AppUtils.isBlank(family) && !AppUtils.isBlank(spaceDelimetedArray[i])){
                        family += " "; family += (spaceDelimetedArray[i]);
                    } else if (AppUtils.isBlank(family)){ family=(AppUtils.isBlank(spaceDelimetedArray[i])?null:spaceDelimetedArray[i]);}
                }
            }
        }
    }

    /**
     * Returns if this name object is dirty or not.
     */
    public boolean isDirty(){
        // Nickname is not considered, so a name with only a nickname is not dirty.
        return (!AppUtils.isBlank(prefix) || !AppUtils.isBlank(given) || !AppUtils.isBlank(middle) || !AppUtils.isBlank(family) || !AppUtils.isBlank(suffix));
    }

    /**
     * Sets the family name for the Name.
     *
     * @param familyName the String representation of the family name.
     */
    public void setFamilyName(String familyName) {
        this.family = familyName;
        this.mNameToDisplayCache = null;
    }

    /**
     * Sets the first name for the Name.
     *
     * @param givenName the String representation of the given name.
     */
    public void setGivenName(String givenName) {
        this.given = givenName;
        this.mNameToDisplayCache = null;
    }

    /**
     * Sets the middle name for the Name.
     *
     * @param middleName the String representation of the middle name.
     */
    public void setMiddleName(String middleName) {
        this.middle = middleName;
        this.mNameToDisplayCache = null;
    }

    /**
     * Sets the nick name for the Name.
     *
     * @param nickname the String representation of the nickname.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Sets the prefix name for the Name.
     *
     * @param prefix the String representation of the prefix name.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
        this.mNameToDisplayCache = null;
    }

    /**
     * Sets the suffix name for the Name.
     *
     * @param suffix the String representation of the suffix name.
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
        this.mNameToDisplayCache = null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\n~~~~~~~~~~~~~~~~~~~~~~~~~~~").append("\n");
        builder.append("prefix : ").append(prefix).append("\n");
        builder.append("fName : ").append(given).append("\n");
        builder.append("mName : ").append(middle).append("\n");
        builder.append("lName : ").append(family).append("\n");
        builder.append("suffix : ").append(suffix).append("\n");
        builder.append("fullName : ").append(getNameForDisplay()).append("\n");
        builder.append("\n~~~~~~~~~~~~~~~~~~~~~~~~~~~").append("\n");
        return builder.toString();
    }

    /**
     * Non-blank parts are joined with single spaces in the order prefix, given, middle, family,
     * suffix. Nickname is excluded. All blank gives "" rather than null, so the cache is not
     * rebuilt again.
     */
    public void updateNameForDisplayCache() {
        String _toReturn = "";
        if(!AppUtils.isBlank(this.prefix))
            _toReturn = prefix;
        if(!AppUtils.isBlank(given))
            _toReturn = (_toReturn.length()>0 ? (_toReturn+" "+given) : given);
        if(!AppUtils.isBlank(middle))
            _toReturn = (_toReturn.length()>0 ? (_toReturn+" "+middle) : middle);
        if(!AppUtils.isBlank(family))
            _toReturn = (_toReturn.length()>0 ? (_toReturn+" "+family) : family);
        if(!AppUtils.isBlank(suffix))
            _toReturn = (_toReturn.length()>0 ? (_toReturn+" "+suffix) : suffix);
        this.mNameToDisplayCache = _toReturn;
    }

    /**
     * Parcelable interface
     */
    public static final Parcelable.Creator<Name> CREATOR = new Parcelable.Creator<Name>() {

        public Name createFromParcel(Parcel in) {
            return new Name(in);
        }

        public Name[] newArray(int size) {
            return new Name[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in Name(Parcel).
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(given);
        out.writeString(family);
        out.writeString(middle);
        out.writeString(prefix);
        out.writeString(suffix);
        out.writeString(nickname);
        out.writeString(mNameToDisplayCache);
    }

    /**
     * Values are read in exactly the order writeToParcel writes them. The static prefix and suffix
     * lists are not initialised here.
     */
    private Name(Parcel in) {
        this.given = in.readString();
        this.family = in.readString();
        this.middle = in.readString();
        this.prefix = in.readString();
        this.suffix = in.readString();
        this.nickname = in.readString();
        this.mNameToDisplayCache = in.readString();
    }

    public static Name fromJson(JSONObject obj){
        Name name = null;
        if(obj!=null){
            try{
                // Any exception while reading is logged and null is returned. Nickname is not read
                // from the JSON.
                String given = !obj.isNull("given")?obj.getString("given"):null;
                String family = !obj.isNull("family")?obj.getString("family"):null;
                String middle = !obj.isNull("middle")?obj.getString("middle"):null;
                String prefix = !obj.isNull("prefix")?obj.getString("prefix"):null;
                String suffix = !obj.isNull("suffix")?obj.getString("suffix"):null;
                String phontetic_fName = null;
                String phontetic_mName = null;
                String phontetic_lName = null;
                // Argument order follows the constructor signature: prefix comes before middle.
                name = new Name(null, given, family, prefix, middle, suffix, phontetic_fName, phontetic_mName, phontetic_lName);
            }catch (Exception e){
                AppLogger.logError(" Failed to parse contact" + e.getMessage());
            }
        }
        return name;
    }
}
