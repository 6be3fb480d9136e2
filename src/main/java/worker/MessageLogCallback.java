/*
 * Connection callback that hands a connect attempt's outcome back to a suspended worker. When
 * logging is on, either handler builds a PingEntity from the current time, the connection state's
 * server URI and client id, a success flag and, for failures, the error message. It then inserts
 * that entity and asks the task holder to trim pings. All database work goes through the static
 * LiveDataObserver.database shared with other code.
 */
package worker;

import androidx.work.ListenableWorker;

import app.mqtt.PingEntity;

import info.mqtt.android.service.room.MqMessageDatabase;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

import mqtt.ConnectionInfo;
import mqtt.ConnectionOptions;
import mqtt.ConnectionState;

import app.contacts.connection.GenericTaskHolder;

// Optionally records the outcome as a ping entry, then resumes the waiting worker with the matching result.
public final class MessageLogCallback implements ConnectionOptions {
    /**
     * When false, neither handler touches the database; only the resume happens.
     */
    public final boolean $logging;
    /**
     * Used only as the argument to trimPings.
     */
    public final int $messageId;
    /**
     * The connection library must call only one handler, and only once, because a second resume of
     * a cancellable continuation throws.
     */
    public final CancellableContinuation $continuation;

    public MessageLogCallback(boolean logging, int messageId, CancellableContinuationImpl continuation) {
        this.$logging = logging;
        this.$messageId = messageId;
        this.$continuation = continuation;
    }

    @Override
    public final void onSuccess(ConnectionState connectionState) {
        String serverUri;
        String clientId;
        ConnectionInfo connectionInfo;
        ConnectionInfo connectionInfo2;
        if (this.$logging) {
            long currentTimeMillis = System.currentTimeMillis();
            // A null state or null connection info leaves the URI null instead of failing; the
            // client id below follows the same rule.
            if (connectionState != null && (connectionInfo = connectionState.getConnectionInfo()) != null) {
                serverUri = connectionInfo.getServerUri();
            } else {
                serverUri = null;
            }
            if (connectionState != null && (connectionInfo2 = connectionState.getConnectionInfo()) != null) {
                clientId = connectionInfo2.getClientId();
            } else {
                clientId = null;
            }
            // The timestamp is taken before any database call, so it marks when the callback ran.
            final PingEntity pingEntity = new PingEntity(currentTimeMillis, serverUri, clientId, true, null);
            // Read from a static field; a null database, or a null holder from b(), silently skips
            // the insert.
            final MqMessageDatabase database = LiveDataObserver.database;
            if (database != null) {
                final GenericTaskHolder taskHolder = database.b();
                if (taskHolder != null) {
                    taskHolder.insertPing(pingEntity);
                }
            }
            // Read again on its own, so the trim is skipped independently if the database is null
            // at this point.
            final MqMessageDatabase database2 = LiveDataObserver.database;
            if (database2 != null) {
                final GenericTaskHolder taskHolder2 = database2.b();
                if (taskHolder2 != null) {
                    taskHolder2.trimPings(this.$messageId);
                }
            }
        }
        final CancellableContinuation continuation = this.$continuation;
        final ListenableWorker.Result resultSuccess = ListenableWorker.Result.success();
        // The resume sits outside the logging branch, so the worker is released even when logging
        // is off or no database is set.
        continuation.resumeWith(resultSuccess);
    }

    @Override
    public final void onFailure(ConnectionState connectionState, Throwable throwable) {
        String serverUri;
        String clientId;
        ConnectionInfo connectionInfo;
        ConnectionInfo connectionInfo2;
        if (this.$logging) {
            long currentTimeMillis = System.currentTimeMillis();
            if (connectionState != null && (connectionInfo = connectionState.getConnectionInfo()) != null) {
                serverUri = connectionInfo.getServerUri();
            } else {
                serverUri = null;
            }
            if (connectionState != null && (connectionInfo2 = connectionState.getConnectionInfo()) != null) {
                clientId = connectionInfo2.getClientId();
            } else {
                clientId = null;
            }
            // Unlike onSuccess, the flag is false and the throwable's message is kept; a null
            // throwable leaves the message null.
            final PingEntity pingEntity = new PingEntity(currentTimeMillis, serverUri, clientId, false, throwable != null ? throwable.getMessage() : null);
            final MqMessageDatabase database = LiveDataObserver.database;
            if (database != null) {
                final GenericTaskHolder taskHolder = database.b();
                if (taskHolder != null) {
                    taskHolder.insertPing(pingEntity);
                }
            }
            final MqMessageDatabase database2 = LiveDataObserver.database;
            if (database2 != null) {
                final GenericTaskHolder taskHolder2 = database2.b();
                if (taskHolder2 != null) {
                    taskHolder2.trimPings(this.$messageId);
                }
            }
        }
        final CancellableContinuation continuation = this.$continuation;
        final ListenableWorker.Result resultFailure = ListenableWorker.Result.failure();
        // Result.failure() ends the work as failed, without a retry.
        continuation.resumeWith(resultFailure);
    }
}
