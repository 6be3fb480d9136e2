package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What the app sends to sign a user in or up: the verified phone number and how it was verified,
 * the device, the login session and, when registering, the user's name and emails.
 */
public class UserLoginInfo {

    /** How the phone number was verified (sms code, flash call, token ...). */
    public static class AuthDataModel {
        @Expose
        @SerializedName("method")
        private String method;

        @Expose
        @SerializedName("verification_id")
        private String verificationId;

        @Expose
        @SerializedName("request_id")
        private String requestId;

        @Expose
        @SerializedName("id_token")
        private String idToken;

        @Expose
        @SerializedName("version")
        private String version;

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getVerificationId() {
            return verificationId;
        }

        public void setVerificationId(String verificationId) {
            this.verificationId = verificationId;
        }

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public String getIdToken() {
            return idToken;
        }

        public void setIdToken(String idToken) {
            this.idToken = idToken;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    @Expose
    @SerializedName("auth_service")
    private String authService;

    @Expose
    @SerializedName("auth_data")
    private AuthDataModel authData;

    @Expose
    @SerializedName("number")
    private String number;

    @Expose
    @SerializedName("consumer_key")
    private String consumerKey;

    @Expose
    @SerializedName("device")
    private DeviceInfo deviceInfo;

    @Expose
    @SerializedName("session_id")
    private String sessionId;

    @Expose
    @SerializedName("auth_token")
    private String authToken;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("emails")
    private List<String> emails;

    public String getAuthService() {
        return authService;
    }

    public void setAuthService(String authService) {
        this.authService = authService;
    }

    public AuthDataModel getAuthData() {
        return authData;
    }

    public void setAuthData(AuthDataModel authData) {
        this.authData = authData;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    @Override
    public String toString() {
        return "UserLoginInfo{authService=" + authService + ", number=" + number + ", sessionId=" + sessionId
                + ", name=" + name + ", email=" + email + ", emails=" + emails + "}";
    }
}
