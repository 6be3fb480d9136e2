package app.core;

import app.calllog.CallLogSync;
import com.eltavik.helperclasses.AccountDataStore;

import net.BravaTix.BravaTix;

/**
 * The backward import of the device's call logs: it goes on below the oldest call imported so far
 * (the newest logs when none is), saving its resume point as it goes, until CallLogSync marks it
 * "insertion_completed".
 */
public final class CouchDbPopulator {

    private CouchDbPopulator() {
    }

    public static void populate() {
        String oldestTimeStamp = CallLogSync.getOldestCallLogTimestamp();
        if ("insertion_completed".equals(oldestTimeStamp)) {
            return;
        }
        CallLogSync syncer = CallLogSync.getInstance(BravaTix.instance, AccountDataStore.getInstance(BravaTix.instance));
        syncer.populateLatestCallLogs(oldestTimeStamp, false);
    }
}
