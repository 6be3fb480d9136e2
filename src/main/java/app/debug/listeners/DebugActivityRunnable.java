/*
 * Wraps one debug-screen action as a Runnable so it can be run later on whatever thread calls run.
 * The mode picks the action: 0 refreshes the event feed, 1 reinitialises the call-log reader, 2
 * shows the refetch-call-logs toast, and any other value dumps HMS SDK logs.
 */
package app.debug.listeners;

import com.bravatix.debug.DebugViewActivity;

public final class DebugActivityRunnable implements Runnable {
    public final int mode;
    public final DebugViewActivity activity;

    public DebugActivityRunnable(DebugViewActivity debugViewActivity, int mode) {
        this.mode = mode;
        this.activity = debugViewActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DebugViewActivity debugViewActivity = this.activity;
        switch (this.mode) {
            case 0:
                DebugViewActivity.refreshEventFeed(debugViewActivity);
                return;
            case 1:
                DebugViewActivity.reinitCallLogReader(debugViewActivity);
                return;
            case 2:
                DebugViewActivity.showRefetchCallLogsToast(debugViewActivity);
                return;
            default:
                DebugViewActivity.dumpHmsSdkLogs(debugViewActivity);
                return;
        }
    }
}
