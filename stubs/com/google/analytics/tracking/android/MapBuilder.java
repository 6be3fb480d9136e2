// Stand-in for MapBuilder of the Google Analytics v3 SDK for Android, which is not served on
// Maven Central. Only the members the app calls.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> params = new HashMap<>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.params.put("&t", "event");
        builder.params.put("&ec", category);
        builder.params.put("&ea", action);
        builder.params.put("&el", label);
        builder.params.put("&ev", value == null ? null : Long.toString(value));
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<>(params);
    }
}
