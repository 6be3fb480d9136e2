/*
 * Gson model of the plans API response. It holds the version, status, url, a Plans object, the
 * payment gateway preference and a payment auth code. The gateway constants name the preference
 * values; the class itself never compares against them.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response wrapper for Plans
 */
public class PlansResponse {
    
	/**
	 * Known values for payment_gateway_preference; the field is a plain String, so other values
	 * parse as well.
	 */
	public static final String PAYMENT_GATEWAY_RAZORPAY = "razorpay";
	public static final String PAYMENT_GATEWAY_GOOGLE_PLAY = "google_play";
	public static final String PAYMENT_GATEWAY_AUTO = "auto";

	
    @Expose
    @SerializedName("version")
    private String version;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("plans")
    private Plans  plans;
    /**
     * Raw preference string from the response, left null when the key is missing, with no default
     * applied.
     */
    @Expose
    @SerializedName("payment_gateway_preference")
    private String payment_gateway_preference;
    @Expose
    @SerializedName("payment_auth_code")
    private String payment_auth_code;
    
    /**
     * @return The version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version The version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return The plans
     */
    public Plans getPlans() {
        return plans;
    }

    /**
     * @param plans The plans
     */
    public void setPlans(Plans plans) {
        this.plans = plans;
    }
    
    /**
     * Returns the raw preference; callers must handle null and values other than the three
     * constants.
     */
    public String getPaymentGatewayPreference(){
    	return this.payment_gateway_preference;
    }
    
    /**
     * Returns the auth code as received, null when the response omits it.
     */
    public String getPaymentAuthCode(){
    	return this.payment_auth_code;
    }
    
}
