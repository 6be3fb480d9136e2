/*
 * Keeps per-device heartbeat records and decides, under the controller's own lock, whether a
 * heartbeat is due. Storage is built from the context and the name string. HeartbeatTask reads and
 * writes that same storage while synchronized on the controller, so its work and getHeartbeatCode
 * do not interleave. Recording runs on the supplied executor.
 */
package app.device;

import android.content.Context;

import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.concurrent.Executor;

public final class HeartbeatController implements HeartbeatCodeProvider, VerificationStateValue {
    public final i3.b_2 storage;
    public final Set<HeartbeatsSource> sources;
    public final Executor executor;
    public final i3.b_2 infoProvider;
    public final Context context;

    public HeartbeatController(final Context context, final String s, final Set<HeartbeatsSource> sources, final i3.b_2 infoProvider, final Executor executor) {
        this.storage = new D2.d(context, s);
        this.sources = sources;
        this.executor = executor;
        this.infoProvider = infoProvider;
        this.context = context;
    }

    /**
     * Returns 3 and marks the heartbeat sent when storage reports one due at the current time, and
     * 1 otherwise. Marking inside the lock stops two callers from both getting 3.
     */
    public final synchronized int getHeartbeatCode() {
        final long currentTimeMillis = System.currentTimeMillis();
        final HeartbeatStorage heartbeatStorage = (HeartbeatStorage) this.storage.get();
        if (heartbeatStorage.isHeartbeatDue(currentTimeMillis)) {
            heartbeatStorage.markHeartbeatSent();
            return 3;
        }
        return 1;
    }

    /**
     * Schedules a HeartbeatTask of kind 1, which records a heartbeat. It does so only when at
     * least one source is registered and the user is unlocked; otherwise nothing is scheduled.
     */
    public final void flushHeartbeats() {
        if (this.sources.size() <= 0) {
            Tasks.forResult(null);
            return;
        }
        if (!UserManagerCompat.isUserUnlocked(this.context)) {
            Tasks.forResult(null);
            return;
        }
        Tasks.call(this.executor, new HeartbeatTask(this, 1));
    }
}
