/*
 * Continuation object that resumes DaoHelpers.upsertUserInfo for a UserInfoDao, holding its label
 * and last result between suspensions.
 */
package app.feed.query;

import app.database.DaoHelpers;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
  public UserInfoDao owner;

  public int label;

  public Object result;

  public UserInfoCache phone;

  public final UserInfoDao source;

  public SuspendContinuation(UserInfoDao _this, Continuation continuation) {
      super(continuation);
      this.source = _this;
  }

  @Override
  public final Object invokeSuspend(Object result) {

      this.result = result;
      // The top bit of label marks the call below as a resume of the saved call.
      this.label = label | 0x80000000;
      return DaoHelpers.upsertUserInfo(source, null, this);
  }

}
