/*
 * Packs three deferred operations into one Callable, picked by the mode each constructor sets.
 * Modes 0 and 1 bind the stored key, secondary key, revision and identifier into one of the DAO's
 * shared update statements and run it inside a transaction. The remaining mode reads the service
 * field of the object in arg under its lock and calls zzg on it with the stored values, turning a
 * missing service or any exception into a zze result instead of throwing. The six fields are
 * shared by all modes, so what each holds depends on mode.
 */
package app.feed.query;

import android.os.Bundle;
import android.os.DeadObjectException;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.android.gms.internal.play_billing.zzan;
import com.google.android.gms.internal.play_billing.zze;

import java.util.concurrent.Callable;

public final class UpdateTask implements Callable {
    /**
     * 0 updates by iuid, 1 by attached_to_iuid, any other value takes the default branch.
     */
    public final int mode;
    /**
     * The iuid in mode 0, the attached_to_iuid in mode 1, the d instance in mode 2; call casts it
     * to match.
     */
    public final Object arg;
    public final int revision;
    public final String key;
    public final String secondaryKey;
    /**
     * The DAO in modes 0 and 1, the extras Bundle in mode 2.
     */
    public final Object owner;

    /**
     * Mode 2: arg keeps the d instance and owner the Bundle, which is passed to zzg as its last
     * argument.
     */
    public UpdateTask(com.android.billingclient.api.d arg, int revision, String key, String secondaryKey, com.android.billingclient.api.f_2 callback, Bundle extras) {
        this.mode = 2;
        this.arg = arg;
        this.revision = revision;
        this.key = key;
        this.secondaryKey = secondaryKey;
        this.owner = extras;
    }

    /**
     * The two DAO overloads differ only in where the int sits: (impl, "k", "s", 3, "id") picks
     * this mode 0 one, while (impl, "k", 3, "s", "id") picks mode 1, so moving the int changes
     * which statement runs.
     */
    public UpdateTask(DocumentDaoImpl impl, String key, String secondaryKey, int revision, String iuid) {
        this.mode = 0;
        this.owner = impl;
        this.key = key;
        this.secondaryKey = secondaryKey;
        this.revision = revision;
        this.arg = iuid;
    }

    public UpdateTask(DocumentDaoImpl impl, String key, int revision, String secondaryKey, String attached_to_iuid) {
        this.mode = 1;
        this.owner = impl;
        this.key = key;
        this.revision = revision;
        this.secondaryKey = secondaryKey;
        this.arg = attached_to_iuid;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0:
                DocumentDaoImpl documentDaoImpl = (DocumentDaoImpl) this.owner;
                SharedSQLiteStatement sharedSQLiteStatement = documentDaoImpl.updateByIuidStatement;
                RoomDatabase roomDatabase = documentDaoImpl.database;
                // The shared statement is acquired before binding and released in the outer
                // finally, so it goes back to the DAO even if binding or the update throws.
                SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
                String key = this.key;
                if (key == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, key);
                }
                String secondaryKey = this.secondaryKey;
                if (secondaryKey == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, secondaryKey);
                }
                // Revision is placeholder 3 here but placeholder 2 in mode 1, matching the two
                // statements' different parameter orders.
                statement.bindLong(3, (long) this.revision);
                String iuid = (String) this.arg;
                if (iuid == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, iuid);
                }
                try {
                    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and
                    // endTransaction rolls the change back.
                    roomDatabase.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    sharedSQLiteStatement.release(statement);
                }
                return Y7.x_2.a;
            case 1:
                DocumentDaoImpl documentDaoImpl2 = (DocumentDaoImpl) this.owner;
                SharedSQLiteStatement sharedSQLiteStatement2 = documentDaoImpl2.updateByAttachedToIuidStatement;
                RoomDatabase roomDatabase2 = documentDaoImpl2.database;
                SupportSQLiteStatement statement2 = sharedSQLiteStatement2.acquire();
                String key2 = this.key;
                if (key2 == null) {
                    statement2.bindNull(1);
                } else {
                    statement2.bindString(1, key2);
                }
                statement2.bindLong(2, (long) this.revision);
                String secondaryKey2 = this.secondaryKey;
                if (secondaryKey2 == null) {
                    statement2.bindNull(3);
                } else {
                    statement2.bindString(3, secondaryKey2);
                }
                String attachedToIuid = (String) this.arg;
                if (attachedToIuid == null) {
                    statement2.bindNull(4);
                } else {
                    statement2.bindString(4, attachedToIuid);
                }
                try {
                    roomDatabase2.beginTransaction();
                    try {
                        statement2.executeUpdateDelete();
                        roomDatabase2.setTransactionSuccessful();
                    } finally {
                        roomDatabase2.endTransaction();
                    }
                } finally {
                    sharedSQLiteStatement2.release(statement2);
                }
                return Y7.x_2.a;
            default:
                com.android.billingclient.api.d client = (com.android.billingclient.api.d) this.arg;
                int revision = this.revision;
                String key3 = this.key;
                String secondaryKey3 = this.secondaryKey;
                Bundle extras = (Bundle) this.owner;
                client.getClass();
                try {
                    zzan service;
                    // Only the read of the service field is guarded by the lock on client.a; the
                    // remote call runs outside it.
                    synchronized (client.a) {
                        service = client.h;
                    }
                    // With no service, a result carrying code 119 is returned rather than an
                    // exception.
                    if (service == null) {
                        return zze.zzn(com.android.billingclient.api.y_2.m, 119);
                    }
                    Bundle bundle = service.zzg(revision, client.f.getPackageName(), key3, secondaryKey3, (String) null, extras);
                    return bundle;
                } catch (DeadObjectException e) {
                    return zze.zzo(com.android.billingclient.api.y_2.m, 5, com.android.billingclient.api.w_2.a(e));
                } catch (Exception e) {
                    return zze.zzo(com.android.billingclient.api.y_2.k, 5, com.android.billingclient.api.w_2.a(e));
                }
        }
    }
}
