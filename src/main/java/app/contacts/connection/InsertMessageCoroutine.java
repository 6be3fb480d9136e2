/*
 * Stores one MQTT message entity as a coroutine body. invoke builds a fresh instance through
 * create with the same database and message, then runs invokeSuspend right away. It always answers
 * Unit and drops the body's result. The body takes the Room database and the inserter from the
 * object returned by the database's a(), and wraps the insert in a begin/commit/end transaction.
 */
package app.contacts.connection;

import androidx.room.RoomDatabase;

import app.mqtt.MqMessageEntity;

import info.mqtt.android.service.room.MqMessageDatabase;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import coroutine.SuspendLambda;
import app.coroutines.support.CoroutineSingletons;
import app.text.search.ResultKt;
import stdlib.Unit;

public final class InsertMessageCoroutine extends SuspendLambda implements Function2 {
    public final MqMessageDatabase $database;
    public final MqMessageEntity $message;

    public InsertMessageCoroutine(MqMessageDatabase mqMessageDatabase, MqMessageEntity mqMessageEntity, Continuation continuation) {
        super(2, continuation);
        this.$database = mqMessageDatabase;
        this.$message = mqMessageEntity;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        InsertMessageCoroutine coroutine = (InsertMessageCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        // The result is dropped, but any exception from the insert still propagates out of invoke.
        coroutine.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new InsertMessageCoroutine(this.$database, this.$message, continuation);
    }

    // Inserts the message inside a transaction.
    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        ContactConnectionManager legacyConnection = this.$database.a();
        MqMessageEntity mqMessageEntity = this.$message;
        RoomDatabase roomDatabase = (RoomDatabase) legacyConnection.contact;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the insert back.
        try {
            ((EntityInserter) legacyConnection.context).insertAndReturnId(mqMessageEntity);
            roomDatabase.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            roomDatabase.endTransaction();
        }
    }
}
