/*
 * Models one social-network or instant-messaging handle of a contact: a short network code such as
 * "tw", the handle itself (the network id), a display label, an optional photo and a visibility
 * value. Instances come from contact JSON through create, from ContactsContract Im protocol
 * numbers through the four-argument constructor, or from a Parcel. They go back out through
 * getImJSON, writeToParcel, or Gson on the fields marked @Expose. Most helpers translate the
 * two-letter network code to and from display names, spinner positions, Im protocol numbers and
 * drawable resources, so these tables must be kept in step when a network is added. setLabel also
 * rewrites the network code, so it must run before any setNetwork call whose value has to stick.
 */
package com.bravatix.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravatix.utils.AppLogger;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import net.BravaTix.R;

public class Social implements Parcelable, Serializable{

    // Label spinner positions
    private static final int SOCIAL_ID_AIM          = 0;
    /**
     * The positions run 0 to 23. getNetworkFromLabel(Context, String) assumes
     * R.array.socialNetworks lists the networks in this same order.
     * getLabelSpinnerPositionFromNetwork returns the same numbers as literals, e.g. "tw" gives 17,
     * the Twitter position.
     */
    private static final int SOCIAL_ID_BBM          = 1;
    private static final int SOCIAL_ID_BLOGGER      = 2;
    private static final int SOCIAL_ID_FACEBOOK     = 3;
    private static final int SOCIAL_ID_GITHUB       = 4;
    private static final int SOCIAL_ID_GOOGLE_PLUS  = 5;
    private static final int SOCIAL_ID_GOOGLE_TALK  = 6;
    private static final int SOCIAL_ID_ICQ          = 7;
    private static final int SOCIAL_ID_INSTAGRAM    = 8;
    private static final int SOCIAL_ID_JABBER       = 9;
    private static final int SOCIAL_ID_LINE         = 10;
    private static final int SOCIAL_ID_LINKED_IN    = 11;
    private static final int SOCIAL_ID_MSN          = 12;
    private static final int SOCIAL_ID_NETMEETING   = 13;
    private static final int SOCIAL_ID_QQIM         = 14;
    private static final int SOCIAL_ID_QUORA        = 15;
    private static final int SOCIAL_ID_SKYPE        = 16;
    private static final int SOCIAL_ID_TWITTER      = 17;
    private static final int SOCIAL_ID_TUMBLR       = 18;
    private static final int SOCIAL_ID_TUNGLE       = 19;
    private static final int SOCIAL_ID_WE_CHAT      = 20;
    private static final int SOCIAL_ID_WORDPRESS    = 21;
    private static final int SOCIAL_ID_YAHOO_IM     = 22;
    private static final int SOCIAL_ID_OTHER        = 23;

    private static final String TAG = Social.class.getSimpleName();

    /**
     * Handle or account id on the network. create builds an instance only when this is non-empty,
     * and getAddress/setAddress reach the same field as getNetworkId/setNetworkId.
     */
    @Expose
    @SerializedName("network_id")
    private String mNetworkId = null;

    /**
     * Short network code such as "tw", "fb" or "sk". Most lookups lowercase it before matching,
     * but getNetworkIdDisplay compares it exactly.
     */
    @Expose
    @SerializedName("network")
    private String mNetwork;

    /**
     * Transient fields are left out of Java serialization and out of Gson's default handling, but
     * they are still written to and read from the Parcel.
     */
    private transient int mType;

    @Expose
    @SerializedName("label")
    private String mLabel = null;

    private transient int mProtocol;

    private transient String mProtocolShortHand = null;

    private transient String mCustomProtocol;

    /**
     * Filled from the JSON "trust_min" key by create and written back under the same key by
     * getImJSON.
     */
    private transient String mSharingLevel = null;

    /**
     * Filled from the JSON "uid" key by create and written back under that key by getImJSON.
     */
    private transient String mFieldId = null;

    /**
     * May be null; getVisibility reports null as -1. Unlike the transient fields, it is kept by
     * Java serialization.
     */
    @Expose
    private Integer visibility;

    /**
     * Rebuilt on every getImJSON call, so it only reflects the most recent result.
     */
    private transient JSONObject mImJSONObject;

    @Expose
    @SerializedName("photo")
    private Photo mPhoto;

    /**
     * Reads the same eleven values in the same order that writeToParcel writes them. Any change to
     * the order on one side must be mirrored on the other.
     */
    private Social(Parcel in) {
        mNetworkId = in.readString();
        mNetwork = in.readString();
        mType = in.readInt();
        mLabel = in.readString();
        mProtocol = in.readInt();
        mProtocolShortHand = in.readString();
        mCustomProtocol = in.readString();
        mSharingLevel = in.readString();
        mFieldId = in.readString();
        // readValue restores the null that writeValue writes for an unset visibility or photo, so
        // both fields survive a round trip as null.
        visibility = (Integer) in.readValue(Integer.class.getClassLoader());
        mPhoto = (Photo) in.readValue(Photo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNetworkId);
        dest.writeString(mNetwork);
        dest.writeInt(mType);
        dest.writeString(mLabel);
        dest.writeInt(mProtocol);
        dest.writeString(mProtocolShortHand);
        dest.writeString(mCustomProtocol);
        dest.writeString(mSharingLevel);
        dest.writeString(mFieldId);
        dest.writeValue(visibility);
        dest.writeValue(mPhoto);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; Android rebuilds instances through the private Parcel
     * constructor.
     */
    public static final Creator<Social> CREATOR = new Creator<Social>() {
        @Override
        public Social createFromParcel(Parcel in) {
            return new Social(in);
        }

        @Override
        public Social[] newArray(int size) {
            return new Social[size];
        }
    };

    /**
     * Arguments are ordered network, networkId, label, unlike the four-argument constructor, which
     * takes networkId first. The code is stored as given, with no lowercasing or validation.
     */
    public Social(String network, String networkId, String label){
        mNetworkId = networkId;
        mNetwork = network;
        mLabel = label;
    }

    /**
     * type is a ContactsContract Im protocol number, and network is used only as the custom
     * protocol name when type is -1. For example, type 3 stores "sk" whatever network holds, and
     * an unknown type such as 42 leaves the network null.
     */
    public Social(String networkId, int type, String network, String label) {
        mNetworkId = networkId;
        this.mNetwork = getNetworkFromAndroidDbInfo(type, network);
        mLabel = label;
    }

    /**
     * An instance of {@link Social} can be creted by providing
     * the appropriate json data.
     *
     * @return instance of Social if "network_id" key is available. otherwise null is returned.
     */
    public static Social create(JSONObject json, String type){
        Social social = null;
        if(json==null || !json.has("network_id")) return social;
        try {

            String label = null;

            if (json.has("label")) {
                label = json.getString("label");
            }

            if(label!=null && label.length()>0 && label.equalsIgnoreCase("null")){
            }

            String networkId = null;

            if (json.has("network_id")) {
                networkId = json.getString("network_id");
            }

            String labelType = null;

            if (json.has("type")) {
                labelType = json.getString("type");
            }

            String network = null;

            if (json.has("network")) {
                network = json.getString("network");
            }

            String customProtocol = null;

            if (json.has("custom_protocol")) {
                customProtocol = json.getString("custom_protocol");
            }

            // Only a non-empty network_id produces an instance, so an empty string falls through
            // and null is returned. The network and label may still be null at this point.
            if(networkId!=null && networkId.length()>0){
                social = new Social(network, networkId, label);

                // type is dereferenced only when the JSON has no "type" key. A null type then
                // throws, and the generic catch below turns that into a null result.
                if(labelType==null && (type.equalsIgnoreCase("personal") || type.equalsIgnoreCase("work") || type.equalsIgnoreCase("custom"))){
                }

                // trust_min and uid are the keys getImJSON writes back, so a create/getImJSON
                // round trip keeps both the sharing level and the field id.
                if (json.has("trust_min")) {
                    social.setSharingLevel(json.getString("trust_min"));
                }

                String fieldId = null;

                if (json.has("uid")) {
                    fieldId = json.getString("uid");
                }

                social.setFieldId(fieldId);
            }
        } catch (JSONException e) {
            Log.v(TAG, " Error while Parsing contactbook JSON for Instant Messanger(IM), Reason: "+e);
            // Any failure discards the partly built instance, so callers receive either a complete
            // object or null.
            social = null;
        }catch(Exception e){
            Log.w(TAG, " Error while Parsing contactbook JSON for Instant Messanger(IM), Reason: "+e);
            social = null;
        }
        return social;
    }

    /**
     * Get label from protocol type.
     *
     * If the protocol label is "custom", the custom label is returned.
     * Else the label associated with this protocol type is returned.
     */
    public static String getLabelForProtocolType(int protocolType, String customProtocol, Context context, String customLabel){
        // Asks the platform for the display label of the Im protocol. The comparison below ignores
        // case, so "Custom" and "CUSTOM" both hand back customLabel, which may itself be null.
        String result = ContactsContract.CommonDataKinds.Im.getProtocolLabel(
                context.getResources(),
                protocolType,
                customProtocol).toString();

        if (result.equalsIgnoreCase("custom")) {
            // Overwrite result with custom label
            return customLabel;
        }

        return result;
    }

    /**
     * The type follows the ContactsContract Im protocol numbering: -1 is custom, and 0 through 8
     * are the fixed protocols. Any other value maps to null.
     */
    public String getNetworkFromAndroidDbInfo(int type, String customProtocol){
        String network = null;
        switch (type) {
            // The custom protocol text is returned verbatim, not lowercased, so it can be any
            // string or null.
            case -1 : network = customProtocol; break; // custom protocol
            case 0  : network = "ai"; break; // AIM
            case 1  : network = "mn"; break; // MSN
            case 2  : network = "yh"; break; // YAHOO
            case 3  : network = "sk"; break; // SKYPE
            case 4  : network = "qq"; break; // QQ
            case 5  : network = "gt"; break; // GOOGLE_TALK
            case 6  : network = "iq"; break; // ICQ
            case 7  : network = "jb"; break; // JABBER
            case 8  : network = "nm"; break; // NETMEETING
            default : network = null; break;
        }
        return network;
    }

    /**
     * Maps the code case-insensitively to the display names that getNetworkFromLabel() accepts, so
     * a round trip is stable: "YH" gives "YahooIM", which maps back to "yh". A null or empty code
     * gives null. Any unlisted code gives "Custom", which the reverse lookup turns into "ot".
     */
    public String getNetworkName(){

        if(TextUtils.isEmpty(mNetwork)){
            return null;
        }

        String socialNetwork = mNetwork.toLowerCase();

        if(TextUtils.isEmpty(socialNetwork)){
            return "";
        }else{
            if(socialNetwork.equalsIgnoreCase("tw")){
                return "Twitter";
            }else if(socialNetwork.equalsIgnoreCase("fb")){
                return "Facebook";
            }else if(socialNetwork.equalsIgnoreCase("li")){
                return "LinkedIn";
            }else if(socialNetwork.equalsIgnoreCase("g+")){
                return "Google+";
            }else if(socialNetwork.equalsIgnoreCase("sk")){
                return "Skype";
            }else if(socialNetwork.equalsIgnoreCase("bl")){
                return "Blogger";
            }else if(socialNetwork.equalsIgnoreCase("wp")){
                return "WordPress";
            }else if(socialNetwork.equalsIgnoreCase("tm")){
                return "Tumblr";
            }else if(socialNetwork.equalsIgnoreCase("qu")){
                return "Quora";
            }else if(socialNetwork.equalsIgnoreCase("ot")){
                return "Other";
            }else if(socialNetwork.equalsIgnoreCase("ai")){
                return "AIM";
            }else if(socialNetwork.equalsIgnoreCase("mn")){
                return "MSN";
            }else if(socialNetwork.equalsIgnoreCase("yh")){
                return "YahooIM";
            }else if(socialNetwork.equalsIgnoreCase("qq")){
                return "QQIM";
            }else if(socialNetwork.equalsIgnoreCase("gt")){
                return "GoogleTalk";
            }else if(socialNetwork.equalsIgnoreCase("iq")){
                return "ICQ";
            }else if(socialNetwork.equalsIgnoreCase("jb")){
                return "Jabber";
            }else if(socialNetwork.equalsIgnoreCase("nm")){
                return "NetMeeting";
            }else if(socialNetwork.equalsIgnoreCase("bm")){
                return "BBMPin";
            }else if(socialNetwork.equalsIgnoreCase("tg")){
                return "Tungle";
            }else if(socialNetwork.equalsIgnoreCase("wc")){
                return "WeChat";
            }else if(socialNetwork.equalsIgnoreCase("gh")){
                return "GitHub";
            }else if(socialNetwork.equalsIgnoreCase("ig")){
                return "Instagram";
            }else if(socialNetwork.equalsIgnoreCase("ln")){
                return "Line";
            }else{
                return "Custom";
            }
        }
    }

    /**Can return null*/
    public String getAndroidCustomProtocol(){
        // Only lowercases the stored code, e.g. "TW" becomes "tw". A null or empty code logs a
        // warning and yields null.
        String network = mNetwork;
        if(TextUtils.isEmpty(network)){
            AppLogger.logWarning("Social missing \"network\"");
            return null;
        }

        String networkShortCode = network.toLowerCase();
        String customProtocol = networkShortCode;
        return customProtocol;
    }

    /**
     * @return -1 if "network" shortcode is missing/not implemented.<br />
     * Else return appropriate value for android contact model.
     */
    public int getAndroidProtocolType(){
        // Reverses the fixed cases of getNetworkFromAndroidDbInfo for eight IM codes, matched
        // after lowercasing, so "SK" yields 3. Any other code, including "tw" or "fb", stays at
        // -1, the custom protocol value.
        int protocolType = -1;
        String network = mNetwork;
        if(TextUtils.isEmpty(network)){
            AppLogger.logWarning("Social missing \"network\"");
            return protocolType;
        }
        String networkShortCode = network.toLowerCase();
        if(TextUtils.equals(networkShortCode, "sk")){ // Skype
            protocolType = 3;
        }else if(TextUtils.equals(networkShortCode, "ai")){ // AIM
            protocolType = 0;
        }else if(TextUtils.equals(networkShortCode, "mn")){ // MSN
            protocolType = 1;
        }else if(TextUtils.equals(networkShortCode, "yh")){ // YAHOO
            protocolType = 2;
        }else if(TextUtils.equals(networkShortCode, "qq")){ // QQ
            protocolType = 4;
        }else if(TextUtils.equals(networkShortCode, "iq")){ // ICQ
            protocolType = 6;
        }else if(TextUtils.equals(networkShortCode, "jb")){ // JABBER
            protocolType = 7;
        }else if(TextUtils.equals(networkShortCode, "nm")){ // NETMEETING
            protocolType = 8;
        }
        return protocolType;
    }

    /**
     * @return label spinner position for network.<br />
     * If network is not found in the list, "other" position is returned.
     */
    public static int getLabelSpinnerPositionFromNetwork(String network){
        // Matches the code exactly and case-sensitively, so "TW" falls to the default 23
        // (SOCIAL_ID_OTHER). A null network throws NullPointerException from the String switch.
        // Each literal equals the matching SOCIAL_ID_* constant, e.g. "yh" gives 22.
        int position = 23;
        switch(network){
            case "tw" : position = 17;break;
            case "fb" : position = 3;break;
            case "li" : position = 11;break;
            case "g+" : position = 5;break;
            case "sk" : position = 16;break;
            case "bl" : position = 2;break;
            case "wp" : position = 21;break;
            case "tm" : position = 18;break;
            case "qu" : position = 15;break;
            case "ot" : position = 23;break;
            case "ai" : position = 0;break;
            case "mn" : position = 12;break;
            case "yh" : position = 22;break;
            case "qq" : position = 14;break;
            case "gt" : position = 6;break;
            case "iq" : position = 7;break;
            case "jb" : position = 9;break;
            case "nm" : position = 13;break;
            case "bm" : position = 1;break;
            case "tg" : position = 19;break;
            case "wc" : position = 20;break;
            case "gh" : position = 4;break;
            case "ln" : position = 10;break;
            case "ig" : position = 8;break;
        }
        return position;
    }

    /**
     * @return shortformed "network" for a given label. <br />
     * Returns <tt>null</tt> if entered label does not match
     * any of the standard list of labels.
     */
    public static String getNetworkFromLabel(Context context, String label){
        String network = null;
        // string array of social network labels
        List<String> labelArray = Arrays.asList(context.getResources().getStringArray(R.array.socialNetworks));
        // indexOf is an exact, case-sensitive match against the resource array and returns -1 when
        // nothing matches; no case handles -1, so the result is null. Reordering the array
        // requires changing these cases to match.
        int postion = labelArray.indexOf(label);
        switch(postion){
            case 0 : network = "ai";break;
            case 1 : network = "bm";break;
            case 2 : network = "bl";break;
            case 3 : network = "fb";break;
            case 4 : network = "gh";break;
            case 5 : network = "g+";break;
            case 6 : network = "gt";break;
            case 7 : network = "iq";break;
            case 8 : network = "ig";break;
            case 9 : network = "jb";break;
            case 10 : network = "ln";break;
            case 11 : network = "li";break;
            case 12 : network = "mn";break;
            case 13 : network = "nm";break;
            case 14 : network = "qq";break;
            case 15 : network = "qu";break;
            case 16 : network = "sk";break;
            case 17 : network = "tw";break;
            case 18 : network = "tm";break;
            case 19 : network = "tg";break;
            case 20 : network = "wc";break;
            case 21 : network = "wp";break;
            case 22 : network = "yh";break;
            case 23 : network = "ot";break;
        }
        return network;
    }

    /**
     * Case-insensitive variant that reads mLabel instead of a resource array, so it needs no
     * Context. A null label and any unmatched label both give "ot", never null; e.g. "linkedin"
     * gives "li".
     */
    public String getNetworkFromLabel(){
        String tempNetwork = "ot";
        if (this.mLabel == null)                             { tempNetwork = "ot"; }
        else if (this.mLabel.equalsIgnoreCase("AIM"))        { tempNetwork = "ai"; }
        else if (this.mLabel.equalsIgnoreCase("BBMPin"))     { tempNetwork = "bm"; }
        else if (this.mLabel.equalsIgnoreCase("Blogger"))    { tempNetwork = "bl"; }
        else if (this.mLabel.equalsIgnoreCase("Facebook"))   { tempNetwork = "fb"; }
        else if (this.mLabel.equalsIgnoreCase("GitHub"))     { tempNetwork = "gh"; }
        else if (this.mLabel.equalsIgnoreCase("Google+"))    { tempNetwork = "g+"; }
        else if (this.mLabel.equalsIgnoreCase("GoogleTalk")) { tempNetwork = "gt"; }
        else if (this.mLabel.equalsIgnoreCase("ICQ"))        { tempNetwork = "iq"; }
        else if (this.mLabel.equalsIgnoreCase("Instagram"))  { tempNetwork = "ig"; }
        else if (this.mLabel.equalsIgnoreCase("Jabber"))     { tempNetwork = "jb"; }
        else if (this.mLabel.equalsIgnoreCase("Line"))       { tempNetwork = "ln"; }
        else if (this.mLabel.equalsIgnoreCase("LinkedIn"))   { tempNetwork = "li"; }
        else if (this.mLabel.equalsIgnoreCase("MSN"))        { tempNetwork = "mn"; }
        else if (this.mLabel.equalsIgnoreCase("NetMeeting")) { tempNetwork = "nm"; }
        else if (this.mLabel.equalsIgnoreCase("QQIM"))       { tempNetwork = "qq"; }
        else if (this.mLabel.equalsIgnoreCase("Quora"))      { tempNetwork = "qu"; }
        else if (this.mLabel.equalsIgnoreCase("Skype"))      { tempNetwork = "sk"; }
        else if (this.mLabel.equalsIgnoreCase("Twitter"))    { tempNetwork = "tw"; }
        else if (this.mLabel.equalsIgnoreCase("Tumblr"))     { tempNetwork = "tm"; }
        else if (this.mLabel.equalsIgnoreCase("Tungle"))     { tempNetwork = "tg"; }
        else if (this.mLabel.equalsIgnoreCase("WeChat"))     { tempNetwork = "wc"; }
        else if (this.mLabel.equalsIgnoreCase("WordPress"))  { tempNetwork = "wp"; }
        else if (this.mLabel.equalsIgnoreCase("YahooIM"))    { tempNetwork = "yh"; }
        else if (this.mLabel.equalsIgnoreCase("Other"))      { tempNetwork = "ot"; }
        return tempNetwork;
    }

    public String getAddress() {
        return mNetworkId;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getProtocol() {
        return mProtocol;
    }

    public String getProtocolShortHand() {
        return mProtocolShortHand;
    }

    public String getCustomProtocol() {
        return mCustomProtocol;
    }

    public int getType() {
        return mType;
    }

    public String getNetworkId() {
        return mNetworkId;
    }

    /**
     * If twitter, will insert @ (at) symbol in front unless already present.
     */
    public String getNetworkIdDisplay(){
        // The "tw" check is exact and case-sensitive, unlike getTwitterNetworkId. An id containing
        // "@" anywhere is returned unchanged, and a null id becomes the text "@null".
        if(TextUtils.equals(mNetwork, "tw")) {
            if(mNetworkId!=null && mNetworkId.contains("@")) {
                return mNetworkId;
            }
            return "@" + mNetworkId;
        }
        return mNetworkId;
    }

    public String getNetwork() {
        return mNetwork;
    }

    public String getSharingLevel() {
        return mSharingLevel;
    }

    public String getFieldId() {
        return mFieldId;
    }

    public void setSharingLevel(String level){
        this.mSharingLevel = level;
    }

    public void setFieldId(String fieldId) {
        this.mFieldId = fieldId;
    }

    public void setLabel(String label){
        this.mLabel = label;
        // The text "null" and the empty string are normalised to null before the network is
        // derived.
        if(label!=null && (label.equalsIgnoreCase("null") || label.length()==0)){
            this.mLabel = null;
        }
        // Always overwrites mNetwork from the label. Setting "Skype" stores "sk", while an
        // unrecognised label such as "Work" stores "ot" and replaces any earlier code; call
        // setNetwork afterwards to keep a specific code.
        this.mNetwork = this.getNetworkFromLabel();
    }

    public void setNetwork(String network){
        this.mNetwork = network;
    }

    /**
     * Writes the same field as setNetworkId.
     */
    public void setAddress(String networkId){
        this.mNetworkId = networkId;
    }

    public void setNetworkId(String networkId){
        this.mNetworkId = networkId;
    }

    public Photo getPhoto(){
        return this.mPhoto;
    }

    public void setPhoto(Photo photo){
        this.mPhoto = photo;
    }

    public Integer getVisibility(){
        // An unset visibility is reported as -1, so callers cannot tell it apart from a stored -1.
        if(this.visibility != null) {
            return this.visibility;
        }
        return -1;
    }

    public void setVisibility(Integer vis){
        this.visibility = vis;
    }

    @Override
    public String toString(){
        // Prints only network, id and label. The icon methods embed this text in their log
        // messages.
        StringBuilder sb = new StringBuilder();
        sb.append("\n~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        sb.append("\nNetwork : "+mNetwork+"\n");
        sb.append("Network Id : "+mNetworkId+"\n");
        sb.append("Label : "+mLabel+"\n");
        sb.append("\n~~~~~~~~~~~~~~~~~~~~~~~~~~~\n");
        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Uses the same four fields that equals compares, but trimmed. Equal objects still hash
        // alike because identical strings trim identically, while ids differing only in
        // surrounding spaces are unequal yet collide. Transient fields and visibility affect
        // neither method.
        int result = 0;
        result = 31 * result + (mNetworkId==null?0:mNetworkId.trim().hashCode());
        result = 31 * result + (mNetwork==null?0:mNetwork.trim().hashCode());
        result = 31 * result + (mLabel==null?0:mLabel.trim().hashCode());
        result = 31 * result + (mPhoto==null?0:mPhoto.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        Social aSocial = (Social) o;

        if(mNetworkId != null ? !mNetworkId.equals(aSocial.mNetworkId) : aSocial.mNetworkId != null) return false;
        if(mNetwork != null ? !mNetwork.equals(aSocial.mNetwork) : aSocial.mNetwork != null) return false;
        if(mLabel != null ? !mLabel.equals(aSocial.mLabel) : aSocial.mLabel != null) return false;
        return !(mPhoto != null ? !mPhoto.equals(aSocial.mPhoto) : aSocial.mPhoto != null);
    }

    /**
     * Returns social network icon drawable resource for corresponding social network.<br />
     * In case social network is missing on this object, or not supported,
     * a default social image is returned.
     */
    public int getSoicalNetworkIconRes(){
        // Six codes, matched after lowercasing, have a dedicated icon. Every other code logs a
        // warning and gets the generic icon, as does a missing code after an info log.
        String network = this.getNetwork();
        if(TextUtils.isEmpty(network)){
            AppLogger.logInfo("No \"network\" available in social: "+this);
            return R.drawable.social_other_icon; // default social image
        }
        String socialNetworkShort = network.toLowerCase();
        int icon = R.drawable.social_other_icon; // default social image
        if(TextUtils.equals(socialNetworkShort, "tw")){
            icon = R.drawable.social_twitter_icon;
        }else if(TextUtils.equals(socialNetworkShort, "fb")){
            icon = R.drawable.social_fb_icon;
        }else if(TextUtils.equals(socialNetworkShort, "li")){
            icon = R.drawable.social_linkedin_icon;
        }else if(TextUtils.equals(socialNetworkShort, "g+")){
            icon = R.drawable.social_googleplus_icon;
        }else if(TextUtils.equals(socialNetworkShort, "sk")){
            icon = R.drawable.social_skype_icon;
        }else if(TextUtils.equals(socialNetworkShort, "ig")){
            icon = R.drawable.social_instagram_icon;
        }else{
            AppLogger.logWarning("No icon for this social network: "+this);
        }
        return icon;
    }

    /**
     * Returns empty photo drawable resource for corresponding social network.<br />
     * In case social network is missing on this object, or not supported,
     * a default empty photo is returned.
     */
    public int getEmptyPhoto(){
        // Follows the same six codes and fallback rules as getSoicalNetworkIconRes, but returns
        // empty-photo placeholders.
        String network = this.getNetwork();
        if(TextUtils.isEmpty(network)){
            AppLogger.logInfo("No \"network\" available in social: "+this);
            return R.drawable.social_empty_photo; // default empty photo
        }
        String socialNetworkShort = network.toLowerCase();
        int icon = R.drawable.social_empty_photo; // default empty photo
        if(TextUtils.equals(socialNetworkShort, "tw")){
            icon = R.drawable.social_empty_twitter;
        }else if(TextUtils.equals(socialNetworkShort, "fb")){
            icon = R.drawable.social_empty_fb;
        }else if(TextUtils.equals(socialNetworkShort, "li")){
            icon = R.drawable.social_empty_linkedin;
        }else if(TextUtils.equals(socialNetworkShort, "g+")){
            icon = R.drawable.social_empty_googleplus;
        }else if(TextUtils.equals(socialNetworkShort, "sk")){
            icon = R.drawable.social_empty_skype;
        }else if(TextUtils.equals(socialNetworkShort, "ig")){
            icon = R.drawable.social_empty_instagram;
        }else{
            AppLogger.logWarning("No icon for this social network: "+this);
        }
        return icon;
    }

    /**
     * Returns profile image url for the social network.<br />
     * If available, else null is returned.
     */
    @Nullable
    public String getPhotoUrl(){
        String url = null;
        if(this.mPhoto!=null){
            url = this.mPhoto.getUrl();
        }
        return url;
    }

    public Object getImJSON(){
        // Builds a fresh object on each call, containing only the non-empty fields under the same
        // keys that create reads.
        Object imobj = null;

        try {
            mImJSONObject = new JSONObject();
            if(!TextUtils.isEmpty(mNetworkId)) mImJSONObject.put("network_id", mNetworkId);
            if(!TextUtils.isEmpty(mNetwork)) mImJSONObject.put("network", mNetwork);

            if(!TextUtils.isEmpty(mLabel)) mImJSONObject.put("label", mLabel);
            if(!TextUtils.isEmpty(mSharingLevel)) mImJSONObject.put("trust_min", mSharingLevel);
            if(!TextUtils.isEmpty(mFieldId)) mImJSONObject.put("uid", mFieldId);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "#getImJSON JSONException while creating email json object."+e.getMessage());
        } catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "#getImJSON Exception while creating email json object."+e.getMessage());
        }

        // Returns null when no field was added; an instance with only a label yields a single
        // "label" entry.
        if(mImJSONObject.keys().hasNext()){
            imobj = mImJSONObject;
        }

        return imobj;
    }

    public String getTwitterNetworkId(){
        // The comparison ignores case, so "TW" also returns the id; any other network, or a null
        // one, gives null.
        return ("tw".equalsIgnoreCase(getNetwork())) ? getNetworkId() : null;
    }
}
