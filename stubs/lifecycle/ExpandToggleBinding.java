/*
 * Stand-in for the Facebook SDK's activity lifecycle helper (its UiLifecycleHelper, named
 * ExpandToggleBinding by this app's code): the activity, its session status callback, the
 * receiver of the active-session broadcasts with its broadcast manager, and the pending dialog
 * call. The activity drives it from its own lifecycle methods.
 */
package lifecycle;

import java.util.UUID;

import social.internal.PendingCallStore;

public final class ExpandToggleBinding {
    public Object activity;
    public Object statusCallback;
    public Object sessionReceiver;
    public Object broadcastManager;
    public Object pendingCallStore;
    public Object pendingCallId;

    /** Drops the pending dialog call; its dialog was cancelled or answered for another call. */
    public void cancelPendingCall(Object callback) {
        if (pendingCallId != null && pendingCallStore != null) {
            ((PendingCallStore) pendingCallStore).pendingCalls.remove(((UUID) pendingCallId).toString());
        }
        pendingCallId = null;
    }
}
