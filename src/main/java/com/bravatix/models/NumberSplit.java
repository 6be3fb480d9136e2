package com.bravatix.models;

/**
 * A phone number split into its country code and the national number.
 */
public class NumberSplit {

    private String countryCode;
    private String number;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
