/*
 * Captures a CardDao call's arguments so it can later run DaoHelpers.upsertLocationSharing as a
 * one-argument function that receives the continuation.
 */
package app.feed.query;

import app.database.DaoHelpers;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class SyncInvoker implements Function1 {

  public final String key;

  public final CardDao owner;

  public final String phone;

  public final String name;

  public final String email;

  public final long time;

  public SyncInvoker(CardDao _this, String _phone, String _name, String _email, long _time, String _key) {

      this.owner = _this;
      this.phone = _phone;
      this.name = _name;
      this.email = _email;
      this.time = _time;
      this.key = _key;
  }

  @Override
  public final Object invoke(Object p0) {

      // p0 must be a Continuation or the cast throws ClassCastException; the captured values are
      // passed through unchanged.
      return DaoHelpers.upsertLocationSharing(this.owner, this.phone, this.name, this.email, this.time, this.key, (Continuation) p0);
  }

}
