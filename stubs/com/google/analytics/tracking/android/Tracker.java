/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which is not served
 * on Maven Central. Only the members the app calls; hits are kept in memory and sent nowhere.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        synchronized (hits) {
            hits.add(hit);
        }
    }

    /** The hits sent so far, oldest first. */
    public List<Map<String, String>> getHits() {
        synchronized (hits) {
            return new ArrayList<Map<String, String>>(hits);
        }
    }

    public String getTrackingId() {
        return trackingId;
    }
}
