// Stand-in for com.google.analytics.tracking.android.Tracker (Google Analytics v3 for Android,
// not on Maven Central). Written from the app's callers: hits sent to a tracker are kept in
// memory; nothing leaves the device.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    public final List<Map<String, String>> sentHits = new ArrayList<>();

    public synchronized void send(Map<String, String> hit) {
        sentHits.add(hit);
    }
}
