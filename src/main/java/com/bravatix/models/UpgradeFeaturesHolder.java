package com.bravatix.models;

/**
 * One feature row of a plan: the feature's key and its localised text.
 */
public class UpgradeFeaturesHolder {

    private final String key;
    private final String value;

    public UpgradeFeaturesHolder(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
