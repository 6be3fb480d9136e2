/*
 * Stand-in for the Facebook SDK's carrier of one activity result for a like controller.
 */
package results;

import android.content.Intent;

import java.util.UUID;

public final class ActivityResultData {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;
    public final UUID callId;

    public ActivityResultData(int requestCode, int resultCode, Intent data, UUID callId) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
        this.callId = callId;
    }
}
