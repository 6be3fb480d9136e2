/*
 * Gson model of one purchasable plan, holding its codes, name, display prices, USD amounts, a
 * subscription and an Android block. Apart from plain getters and setters, it derives a
 * subscription duration with a fallback and can convert itself to a map through a JSON round trip.
 */
package com.bravatix.models;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.bravatix.utils.AppHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Plan {

    @Expose
    @SerializedName("pricing")
    private Pricing pricing;

    @Expose
    @SerializedName("plan_code")
    private String planCode;

    /**
     * Identifier for the two-year variant, separate from id.
     */
    @Expose
    @SerializedName("id_2yr")
    private String id2yr;

    /**
     * Prices are kept as the String values received, while the matching *Usd fields hold numeric
     * amounts as Double.
     */
    @Expose
    @SerializedName("price")
    private String price;

    @Expose
    @SerializedName("price_usd")
    private Double priceUsd;

    @Expose
    @SerializedName("price_by_country")
    private PriceByCountry priceByCountry;

    @Expose
    @SerializedName("price_orig")
    private String priceOrig;

    @Expose
    @SerializedName("price_orig_usd")
    private Double priceOrigUsd;

    /**
     * Two-year price fields mirror the one-year ones: a String price, its USD Double, and an
     * original price in both forms.
     */
    @Expose
    @SerializedName("price_2yr")
    private String price2yr;

    @Expose
    @SerializedName("price_2yr_usd")
    private Double price2yrUsd;

    @Expose
    @SerializedName("price_2yr_orig")
    private String price2yrOrig;

    @Expose
    @SerializedName("price_2yr_orig_usd")
    private Double price2yrOrigUsd;

    /**
     * Kept as a String like the other display prices, so no arithmetic is done on it here.
     */
    @Expose
    @SerializedName("price_2yr_saved")
    private String price2yrSaved;

    @Expose
    @SerializedName("price_monthly")
    private String priceMonthly;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("subscription")
    private Subscription subscription;

    @Expose
    @SerializedName("button_text")
    private String buttonText;

    /**
     * Boxed Boolean, so it stays null when the JSON has no "special" key.
     */
    @Expose
    @SerializedName("special")
    private Boolean special;

    @Expose
    @SerializedName("android")
    private Android android;

    public Pricing getPricing() {
        return pricing;
    }

    public void setPricing(Pricing pricing) {
        this.pricing = pricing;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public String getId2yr() {
        return id2yr;
    }

    public void setId2yr(String id2yr) {
        this.id2yr = id2yr;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Double getPriceUsd() {
        return priceUsd;
    }

    public void setPriceUsd(Double priceUsd) {
        this.priceUsd = priceUsd;
    }

    public PriceByCountry getPriceByCountry() {
        return priceByCountry;
    }

    public void setPriceByCountry(PriceByCountry priceByCountry) {
        this.priceByCountry = priceByCountry;
    }

    public String getPriceOrig() {
        return priceOrig;
    }

    public void setPriceOrig(String priceOrig) {
        this.priceOrig = priceOrig;
    }

    public String getPrice2yr() {
        return price2yr;
    }

    public void setPrice2yr(String price2yr) {
        this.price2yr = price2yr;
    }

    public Double getPrice2yrUsd() {
        return price2yrUsd;
    }

    public void setPrice2yrUsd(Double price2yrUsd) {
        this.price2yrUsd = price2yrUsd;
    }

    public String getPrice2yrOrig() {
        return price2yrOrig;
    }

    public void setPrice2yrOrig(String price2yrOrig) {
        this.price2yrOrig = price2yrOrig;
    }

    public Double getPrice2yrOrigUsd() {
        return price2yrOrigUsd;
    }

    public void setPrice2yrOrigUsd(Double price2yrOrigUsd) {
        this.price2yrOrigUsd = price2yrOrigUsd;
    }

    public String getPrice2yrSaved() {
        return price2yrSaved;
    }

    public void setPrice2yrSaved(String price2yrSaved) {
        this.price2yrSaved = price2yrSaved;
    }

    public String getPriceMonthly() {
        return priceMonthly;
    }

    public void setPriceMonthly(String priceMonthly) {
        this.priceMonthly = priceMonthly;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public Boolean getSpecial() {
        return special;
    }

    public void setSpecial(Boolean special) {
        this.special = special;
    }

    public Android getAndroid() {
        return android;
    }

    public void setAndroid(Android android) {
        this.android = android;
    }
    
    /**
     * Returns the subscription's type, or "year" when there is no subscription or the type is
     * rejected by AppHelper.isNonEmpty. Example: type "month" gives "month"; a null subscription
     * gives "year".
     */
    public String getSubscriptionDuration(){
        if (subscription != null) {
            String value = subscription.getType();
            // A null type also falls back to "year".
            return  AppHelper.isNonEmpty(value) && value != null ? value : "year";
        } else {
            return "year";
        }
    }

    /**
     * Converts the plan to a map by serializing it to JSON and parsing that JSON back.
     */
    public HashMap<String, String> toHashMap() {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures the generic type Map<Object, Object> for Gson.
        Type type = new TypeToken<Map<Object, Object>>() {
        }.getType();
        // Gson omits null fields by default, so the result only has keys for fields that were set;
        // nested objects such as pricing come back as nested maps, not flat strings.
        return (HashMap) gson.fromJson(gson.toJson(this), type);
    }

}
