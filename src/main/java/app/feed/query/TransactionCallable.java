/*
 * Runs one insert or update of a CardWebAppInitToken for a CardDao inside a Room transaction when
 * called. Kind 0 inserts through the DAO's insertion adapter, and every other kind updates through
 * its update adapter. Both branches return Unit and commit only if the adapter call returns
 * normally.
 */
package app.feed.query;

import androidx.room.RoomDatabase;

import app.contacts.connection.EntityInserter;
import app.contacts.connection.MultiEntityUpdateAdapter;

import kotlin.Unit;

import java.util.concurrent.Callable;

public final class TransactionCallable implements Callable {

  public final CardWebAppInitToken entity;

  public final int kind;

  public final CardDao owner;

  public TransactionCallable(CardDao _this, CardWebAppInitToken _entity, int kind) {

      this.kind = kind;
      this.owner = _this;
      this.entity = _entity;
  }

  @Override
  public final Object call() {

      switch (this.kind) {
        case 0: {
          CardDao __this__ = this.owner;
          // The cast runs before beginTransaction, so a database field of another type fails
          // before any transaction opens.
          RoomDatabase database = (RoomDatabase) __this__.database;
          database.beginTransaction();
          try {
            ((EntityInserter)__this__.insertionAdapter)
                  .insert(entity);
            database.setTransactionSuccessful();
          } finally {
            database.endTransaction();
          }
          return Unit.INSTANCE;
        }

        default: {
          CardDao __this__ = this.owner;
          RoomDatabase database = (RoomDatabase) __this__.database;
          database.beginTransaction();
          try {
            ((MultiEntityUpdateAdapter)__this__.updateAdapter)
                  .handle(entity);
            database.setTransactionSuccessful();
          } finally {
            database.endTransaction();
          }
          return Unit.INSTANCE;
        }
      }

  }

}
