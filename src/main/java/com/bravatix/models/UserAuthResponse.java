/*
 * Gson model for a login or verification response, holding the session credentials, the account's
 * IContact and several status flags. The Boolean fields stay null when the JSON omits them, while
 * dateJoined is a primitive and reads 0. Setters exist only for some fields.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserAuthResponse {

    @Expose
    @SerializedName("consumer_key")
    private String consumerKey;

    @Expose
    @SerializedName("date_joined")
    private long dateJoined;

    @Expose
    @SerializedName("icontact")
    private IContact icontact;

    @Expose
    @SerializedName("new_device")
    private Boolean newDevice;

    @Expose
    @SerializedName("number")
    private String number;

    @Expose
    @SerializedName("session_id")
    private String sessionId;

    @Expose
    @SerializedName("timeout")
    private Boolean timeout;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("verification_sent")
    private Boolean verification_sent;

    public String getConsumerKey() {
        return consumerKey;
    }

    public long getDateJoined() {
        return dateJoined;
    }

    public IContact getIcontact() {
        return icontact;
    }

    public Boolean getNewDevice() {
        return newDevice;
    }

    public String getNumber() {
        return number;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Boolean getTimeout() {
        return timeout;
    }

    public String getToken() {
        return token;
    }

    public Boolean getVerification_sent() {
        return verification_sent;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    /**
     * Takes a Long but stores into a primitive, so passing null throws NullPointerException on
     * unboxing.
     */
    public void setDateJoined(Long dateJoined) {
        this.dateJoined = dateJoined;
    }

    public void setIcontact(IContact icontact) {
        this.icontact = icontact;
    }

    public void setNewDevice(Boolean newDevice) {
        this.newDevice = newDevice;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
