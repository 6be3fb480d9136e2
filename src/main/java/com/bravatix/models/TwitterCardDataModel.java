/*
 * Reads a Twitter handle from card JSON, either nested under "card_data" or at the top level. The
 * instance model mirrors that nesting, so a handle is held inside a GenericTwitterDataModel, and
 * getHandle returns null when that holder is missing.
 */
package com.bravatix.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravatix.utils.AppUtils;

public class TwitterCardDataModel {

    @SerializedName("card_data") GenericTwitterDataModel genericTwitterDataModel;

    public class GenericTwitterDataModel {
        @SerializedName("handle")
        @Expose
        private String handle;

        public GenericTwitterDataModel(String handle) {
            this.handle = handle;
        }

        public String getHandle() {
            return handle;
        }

        public void setHandle(String handle) {
            this.handle = handle;
        }
    }

    public TwitterCardDataModel(String handle) {
        this.genericTwitterDataModel = new GenericTwitterDataModel(handle);
    }

    public String getHandle() {
        return this.genericTwitterDataModel != null ? this.genericTwitterDataModel.getHandle() : null;
    }

    /**
     * Gets handle from json card data
     */
    public static String getHandleFromCardData(JsonObject cardData) {
        String handle = null;
        JsonElement cardDataElement = cardData.get("card_data");
        // A "card_data" member that is present but not an object makes this cast throw
        // ClassCastException.
        JsonObject cardDataJson = cardDataElement == null || cardDataElement.isJsonNull() ? null : (JsonObject) cardDataElement;
        // Falls back to the top-level object. Example: {"card_data":{"handle":"abc"}} and
        // {"handle":"abc"} both yield "abc".
        JsonElement handleElement = (cardDataJson != null ? cardDataJson : cardData).get("handle");
        JsonPrimitive handleJson = handleElement == null || handleElement.isJsonNull() ? null : (JsonPrimitive) handleElement;
        if (handleJson != null) {
            String handleStringHelper = handleJson.getAsString();
            // Skip values that start like a JSON object
            if (!AppUtils.isEmpty(handleStringHelper) && !handleStringHelper.startsWith("{")) {
                // Building the model and reading it back returns the same string that was checked
                // above.
                TwitterCardDataModel twitterCardDataModel = new TwitterCardDataModel(handleJson.getAsString());
                handle = twitterCardDataModel.getHandle();
            }
        }
        return handle;
    }
}
