// Stand-in for org.acra.ErrorReporter (the ACRA crash reporter). Keeps the custom values the app
// attaches and writes them with each handed exception to the app log; no report leaves the device.
package org.acra;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class ErrorReporter {

    private final Map<String, String> customData = new HashMap<>();

    public synchronized String putCustomData(String key, String value) {
        return customData.put(key, value);
    }

    public synchronized void handleException(Throwable e) {
        Log.e("ACRA", "report " + customData, e);
    }

    public void handleSilentException(Throwable e) {
        handleException(e);
    }
}
