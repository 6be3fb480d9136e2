/*
 * Runs the DAO's shared update statement once for an id and a key inside a transaction, then
 * returns Unit.
 */
package app.feed.query;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import java.util.concurrent.Callable;

public final class UpdateCallable implements Callable {

  public final String key;

  public final DocumentDaoImpl owner;

  public final int id;

  public UpdateCallable(DocumentDaoImpl _this, int _id, String _key) {

      this.owner = _this;
      this.id = _id;
      this.key = _key;
  }

  @Override
  public final Object call() {

      SharedSQLiteStatement _stmt = owner.updateStatement;
      RoomDatabase roomDatabase = owner.database;
      SupportSQLiteStatement acquired = _stmt.acquire();
      int argument = id;
      // The id fills parameter 1 and the key fills parameter 2, and a null key binds SQL NULL
      // instead of a string.
      acquired.bindLong(1, argument);
      if (key == null) {
          acquired.bindNull(2);
      } else {
          acquired.bindString(2, key);
      }
      try {
          roomDatabase.beginTransaction();
          try {
            acquired.executeUpdateDelete();
            roomDatabase.setTransactionSuccessful();
          } finally {
            roomDatabase.endTransaction();
          }
      } finally {
          // Releasing in the outer finally hands the statement back after the transaction has
          // ended, even when the update throws.
          _stmt.release(acquired);
      }

      return Unit.INSTANCE;
  }

}
