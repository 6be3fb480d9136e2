/*
 * Stand-in for the Facebook SDK's reading of a dialog call id from an activity result intent (the
 * "com.facebook.platform.protocol.CALL_ID" extra).
 */
package app.callbacks4;

import android.content.Intent;

import java.util.UUID;

public final class CallIdParser {
    private CallIdParser() {
    }

    public static UUID getCallId(Intent data) {
        if (data == null) {
            return null;
        }
        String callId = data.getStringExtra("com.facebook.platform.protocol.CALL_ID");
        if (callId == null) {
            return null;
        }
        try {
            return UUID.fromString(callId);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
