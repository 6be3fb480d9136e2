/*
 * Runs one write for a UserInfoDao inside a database transaction when called. Kind 0 inserts the
 * entity and returns its new row id, and any other kind updates it and returns Unit. The
 * transaction commits only if the adapter call returns normally.
 */
package app.feed.query;

import kotlin.Unit;

import java.util.concurrent.Callable;

public final class InsertCallable implements Callable {

  public final UserInfoCache entity;

  public final int kind;

  public final UserInfoDao owner;

  public InsertCallable(UserInfoDao _this, UserInfoCache _entity, int kind) {

      this.kind = kind;
      this.owner = _this;
      this.entity = _entity;
  }

  @Override
  public final Object call() {

      switch (this.kind) {
        case 0: {
          UserInfoDao __this__ = this.owner;
          UserInfoCache argument = entity;
          __this__.database.beginTransaction();
          try {
            Long result = __this__.insertAdapter
                  .insertAndReturnId(argument);
            __this__.database.setTransactionSuccessful();
            // The Long comes from insertAndReturnId, and finally ends the transaction before the
            // caller receives it.
            return result;
          } finally {
            __this__.database.endTransaction();
          }
        }

        default: {
          UserInfoDao __this__ = this.owner;
          UserInfoCache argument = entity;
          __this__.database.beginTransaction();
          try {
            __this__.updateAdapter
                  .handle(argument);
            __this__.database.setTransactionSuccessful();
          } finally {
            __this__.database.endTransaction();
          }
          return Unit.INSTANCE;
        }
      }

  }

}
