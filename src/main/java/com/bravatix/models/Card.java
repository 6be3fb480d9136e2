/*
 * Holds one card as the server returns it, either parsed from an HTTP response body or filled
 * through setters. getCardFromResponse lets the exposed-only Gson fill the annotated fields, then
 * copies the raw "data" and "web_app" objects in by hand as JSON text. Later reads such as
 * getData, getCardDataUrl, getUrlForWebView and getWebAppUrl parse that text again on each call.
 * Permission checks test for fixed strings in the permissions list. Name and description come from
 * CardSettings when settings are present and otherwise from the card's own fields.
 */
package com.bravatix.models;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.GsonProvider;

import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.ResponseBody;

public class Card implements Serializable {
    /**
     * Both expose flags are false, so the exposed-only Gson never maps this field. setData fills
     * it instead with the object's JSON text. Keeping it as a String leaves Card Serializable,
     * which Gson's JsonObject is not.
     */
    @Expose(deserialize = false, serialize = false)
    @SerializedName(Card.KEY_CARDS_DATA)
    String data;

    @Expose
    @SerializedName("iuid")
    String iuid;

    @Expose
    @SerializedName("id")
    String id;

    @Expose
    @SerializedName("version")
    String version;

    @Expose
    @SerializedName("template_id")
    String template_id;

    @Expose
    @SerializedName("permissions")
    ArrayList<String> mPermissions;

    @Expose
    @SerializedName("settings")
    CardSettings mCardSettings;

    @Expose
    @SerializedName("label")
    String label;

    /**
     * Starts as "", so getDescription returns "" rather than null when there are no settings and
     * the response has no description key.
     */
    @Expose
    @SerializedName("description")
    String description = "";

    @Expose
    @SerializedName("view_id")
    String view_id;

    /**
     * Skipped by the exposed-only Gson like data. It is filled by setWeb_app and stays null when
     * no web app object was copied in, which is what hasWebApp tests.
     */
    @Expose(deserialize = false, serialize = false)
    @SerializedName("web_app")
    String web_app;

    @Expose
    @SerializedName("template_name")
    String template_name;

    /**
     * Marked transient, so Java serialization and Gson's default exclusion both leave it out. It
     * exists only on the local object.
     */
    transient boolean mIsDefaultCard = false;

    public static final String CAN_READ_PERMISSION = "can_read";
    public static final String CAN_WRITE_PERMISSION = "can_write";
    public static final String CAN_DELETE_PERMISSION = "can_delete";
    public static final String KEY_CARDS_DATA = "data";
    public static final String KEY_IS_NEW_CHAT = "key:new_chat";
    public static final String KEY_HAS_ATTACHMENT = "key:has_attachment";
    public static final String KEY_HAS_TEXT = "key:has_text";
    public static final String KEY_CARD_IUID = "card:iuid";
    public static final String CARD_EXTERNAL_DATA = "card:external_data";

    /**
     * Expects a body shaped like {"results": {...}}. OkHttp's string() consumes the body, so it
     * can be read only once. Any failure is printed rather than thrown. It returns null if the
     * failure comes before parsing finishes. It returns a partly filled card if the failure comes
     * later: for example, results with no "web_app" key make setWeb_app throw, leaving a card with
     * data set and no web app.
     */
    public static Card getCardFromResponse(ResponseBody body){
        Card card = null;
        try {
            String bodyStr = body.string();
            JsonObject jsonObject = (JsonObject) JsonParser.parseString(bodyStr);
            JsonObject cardObj = (JsonObject) jsonObject.get("results");
            card = GsonProvider.getExposedGson().fromJson(cardObj.toString(), Card.class);
            card.setData((JsonObject) cardObj.get("data"));
            card.setWeb_app((JsonObject) cardObj.get("web_app"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return card;
    }

    public boolean ismIsDefaultCard() {
        return mIsDefaultCard;
    }

    public void setmIsDefaultCard(boolean mIsDefaultCard) {
        this.mIsDefaultCard = mIsDefaultCard;
    }

    /**
     * Nothing here catches exceptions, so callers must be sure data holds a "card_data" object
     * before calling.
     */
    @Nullable
    public JsonObject getCardDataAsJsonObject(){
        return getData().get("card_data").getAsJsonObject();
    }

    /**
     * Parses the stored text on every call, so edits to the returned object are lost unless passed
     * back through setData. Gson gives null when data was never set.
     */
    public JsonObject getData() {
        return GsonProvider.getGson().fromJson(data, JsonObject.class);
    }

    public void setData(JsonObject data) {
        this.data = data.toString();
    }

    /**
     * Returns null and prints the stack trace when card_data or its "url" entry is missing or not
     * a string.
     */
    public String getCardDataUrl() {
        JsonObject data = getData();
        String url = null;
        JsonObject card_data = (JsonObject) AppUtils.getJsonValue("card_data", data);
        try {
            url = card_data.get("url").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Same lookup as getCardDataUrl, but reads the "link" entry of card_data.
     */
    public String getUrlForWebView() {
        String linkUrl = null;
        JsonObject card_data = (JsonObject) AppUtils.getJsonValue("card_data", getData());
        try {
            linkUrl = card_data.get("link").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return linkUrl;
    }

    public String getIuId() {
        return iuid;
    }

    public void setIuId(String iuid) {
        this.iuid = iuid;
    }

    public ArrayList<String> getPermissions() {
        return mPermissions;
    }

    public String getTemplateId() {
        return template_id;
    }

    /**
     * False unless the list holds the exact "can_read" string. canWrite and canDelete follow the
     * same rule.
     */
    public boolean canRead(){
        return !AppUtils.isNullOrEmpty(mPermissions) && mPermissions.contains(CAN_READ_PERMISSION);
    }

    public boolean canWrite(){
        return !AppUtils.isNullOrEmpty(mPermissions) && mPermissions.contains(CAN_WRITE_PERMISSION);
    }

    public boolean canDelete(){
        return !AppUtils.isNullOrEmpty(mPermissions) && mPermissions.contains(CAN_DELETE_PERMISSION);
    }

    public String getId() {
        return id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns -1 whenever the AppUtils call throws, so callers should treat -1 as unknown.
     * getMinorVersion behaves the same way.
     */
    public int getMajorVersion(){
        int major_version_int = -1;
        try {
            major_version_int = AppUtils.getMajorVersion(version);
        } catch (Exception e){
            e.printStackTrace();
        }
        return major_version_int;
    }

    public int getMinorVersion(){
        int minor_version_int = -1;
        try {
            minor_version_int = AppUtils.getMinorVersion(version);
        } catch (Exception e){
            e.printStackTrace();
        }
        return minor_version_int;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Settings win even when their name is null. With settings present and label "Team", a
     * settings name of null still yields null.
     */
    public String getName() {
        if(mCardSettings != null){
            return mCardSettings.getName();
        } else {
            return label;
        }
    }

    /**
     * Same rule as getName: settings present means their desc is used, otherwise the description
     * field.
     */
    public String getDescription() {
        if(mCardSettings != null){
            return mCardSettings.getDesc();
        } else {
            return description;
        }
    }

    public CardSettings getmCardSettings() {
        return mCardSettings;
    }

    public void setmCardSettings(CardSettings mCardSettings) {
        this.mCardSettings = mCardSettings;
    }

    public String getView_id() {
        return view_id;
    }

    public void setView_id(String view_id) {
        this.view_id = view_id;
    }

    public void setPermissions(ArrayList<String> mPermissions) {
        this.mPermissions = mPermissions;
    }

    public String getTemplateName(){
        return template_name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Builds a multi-line block of iuid, id, version, view_id and label between rows of @
     * characters. Null fields print as "null".
     */
    @Override
    public String toString() {
        String str = null;
        try {
            str = "\n@@@@@@@@@@@@@@@@@@@@@@@@@@@@@\n";
            str += "iuid" + " : " + getIuId() + "\n";
            str += "id" + " : " + getId() + "\n";
            str += "version" + " : " + getVersion() + "\n";
            str += "view_id" + " : " + getView_id() + "\n";
            str += "label" + " : " + getLabel() + "\n";
            str += "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@\n";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public JsonObject getWebApp() {
        return GsonProvider.getGson().fromJson(web_app, JsonObject.class);
    }

    public void setWeb_app(JsonObject web_app) {
        this.web_app = web_app.toString();
    }

    /**
     * True only after setWeb_app stored an object. Each call parses the JSON text again.
     */
    public boolean hasWebApp(){
        return getWebApp() != null;
    }

    /**
     * Returns null when there is no web app or its "url" entry is missing or not a string.
     */
    public String getWebAppUrl(){
        String url = null;
        if(getWebApp() != null){
            try {
                url = getWebApp().get("url").getAsString();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return url;
    }

}
