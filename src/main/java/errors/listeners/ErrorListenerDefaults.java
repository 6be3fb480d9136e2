/*
 * Forwards an onError call to a StandardErrorListener and applies a default to the second flag
 * when the mask asks for one.
 */
package errors.listeners;

import com.bravatix.chat.interfaces.StandardErrorListener;

public abstract class ErrorListenerDefaults {
    public static void onErrorWithDefaults(StandardErrorListener standardErrorListener, String message, boolean flag, boolean secondFlag, String detail, int mask, Object marker) {
        // A non-null marker is always refused.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onError");
        }
        // For example, mask 4 or 5 forces secondFlag to false whatever was passed, while mask 3
        // keeps the passed value.
        if ((mask & 4) != 0) {
            secondFlag = false;
        }
        standardErrorListener.onError(message, flag, secondFlag, detail);
    }
}
