/*
 * Continuation object that resumes DaoHelpers.upsertLocationSharing for a CardDao, keeping the
 * call's label and last result between suspensions.
 */
package app.feed.query;

import app.database.DaoHelpers;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
  public CardDao owner;

  public int label;

  public Object result;

  public String key;

  public long endTime;

  public long startTime;

  public String email;

  public String name;

  public String phone;

  public final CardDao source;

  public FetchContinuation(CardDao _this, Continuation continuation) {
      super(continuation);
      this.source = _this;
  }

  @Override
  public final Object invokeSuspend(Object result) {

      this.result = result;
      // Sets the top bit of label before re-entering the helper, which the helper can read as a
      // resume rather than a fresh call.
      this.label = label | 0x80000000;
      return DaoHelpers.upsertLocationSharing(source, null, null, null, 0L, null, this);
  }

}
