package app.contacts.sync;

/**
 * Log tags of one sync run: every line of the run starts with its id.
 */
public final class SyncLogIds {
    public static String format(String logId) {
        return "Sync[" + (logId == null ? "-" : logId) + "]";
    }
}
