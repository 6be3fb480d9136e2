/*
 * Deletes one stored MQTT message row, picked by client handle and message id, and yields whether
 * the delete hit exactly one row. invoke uses create to build a fresh instance holding the same
 * database, handle and id, then runs invokeSuspend at once. invokeSuspend takes the Room database
 * and the shared statement from the object returned by the database's a(). It binds both arguments
 * and runs the delete inside a transaction.
 */
package app.contacts.connection;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import info.mqtt.android.service.room.MqMessageDatabase;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import coroutine.SuspendLambda;
import app.coroutines.support.CoroutineSingletons;
import app.text.search.ResultKt;
import stdlib.Unit;

public final class DeleteMessageCoroutine extends SuspendLambda implements Function2 {
    public final String $clientHandle;
    public final MqMessageDatabase $database;
    public final String $messageId;

    /**
     * super(2, ...) gives the lambda an arity of two, matching the scope and continuation that
     * invoke receives.
     */
    public DeleteMessageCoroutine(MqMessageDatabase mqMessageDatabase, String clientHandle, String messageId, Continuation continuation) {
        super(2, continuation);
        this.$database = mqMessageDatabase;
        this.$clientHandle = clientHandle;
        this.$messageId = messageId;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((DeleteMessageCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DeleteMessageCoroutine(this.$database, this.$clientHandle, this.$messageId, continuation);
    }

    // Runs the shared delete statement and reports whether exactly one row was removed.
    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the incoming value is a failed result; otherwise the value is ignored, since
        // the body never suspends.
        ResultKt.throwOnFailure(obj);
        ContactConnectionManager legacyConnection = this.$database.a();

        RoomDatabase roomDatabase = (RoomDatabase) legacyConnection.contact;

        // Room's guard against running this blocking begin/end transaction from inside a
        // suspending transaction.
        roomDatabase.assertNotSuspendingTransaction();

        QueryStatement statement = (QueryStatement) legacyConnection.requestBody;

        SupportSQLiteStatement acquiredStatement = statement.acquire();
        String clientHandle = this.$clientHandle;
        // Nulls are bound as SQL NULL, and an = comparison never matches NULL, so a null handle or
        // id deletes nothing.
        if (clientHandle == null) {
            acquiredStatement.bindNull(1);
        } else {
            acquiredStatement.bindString(1, clientHandle);
        }
        String messageId = this.$messageId;
        if (messageId == null) {
            acquiredStatement.bindNull(2);
        } else {
            acquiredStatement.bindString(2, messageId);
        }
        try {
            roomDatabase.beginTransaction();
            try {
                int updatedRows = acquiredStatement.executeUpdateDelete();
                // Marking success before the finally lets endTransaction commit; if
                // executeUpdateDelete throws, this is skipped and endTransaction rolls back.
                roomDatabase.setTransactionSuccessful();
                return !(updatedRows != 1);
            } finally {
                roomDatabase.endTransaction();
            }
        } finally {
            // Release runs on every path, after the transaction has ended, so the shared statement
            // can be acquired again.
            statement.release(acquiredStatement);
        }
    }
}
