/*
 * Stand-in for the Facebook SDK's store of pending dialog calls, by call id.
 */
package social.internal;

import java.util.HashMap;

import app.ui2.PendingCall;

public final class PendingCallStore {
    private static PendingCallStore instance;

    public final HashMap<String, PendingCall> pendingCalls = new HashMap<>();

    public static synchronized PendingCallStore getInstance() {
        if (instance == null) {
            instance = new PendingCallStore();
        }
        return instance;
    }
}
