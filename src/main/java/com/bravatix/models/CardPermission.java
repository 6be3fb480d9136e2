package com.bravatix.models;

import com.google.gson.annotations.Expose;

/**
 * This class will have all the card permissions defined at model level.
 */
public class CardPermission {

    @Expose
    private boolean create_notice;

    /**
     * Gson fills create_notice from JSON and leaves it false when the key is absent.
     */
    public boolean getCreate_notice() {
        return create_notice;
    }
}
