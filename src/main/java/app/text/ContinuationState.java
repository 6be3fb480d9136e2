/*
 * Coroutine frame for a suspending call to S8.c_2.a. When resumed, it stores the incoming result
 * and calls S8.c_2.a again with itself as the continuation, so that call can continue from the
 * saved label. The label and result fields carry state between the suspended call and its
 * resumption.
 */
package app.text;

import java.util.LinkedHashMap;

import kotlin.coroutines.Continuation;

public final class ContinuationState extends e8.c_2 {
  public Y7.b_2 context;
  public LinkedHashMap map;
  public S8.c_2 receiver;
  public int label;
  public String key;
  public final S8.c_2 owner;
  public Object result;

  public ContinuationState(S8.c_2 owner, Continuation continuation) {
    super(continuation);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // mark the suspended call as resumed before re-entering it
    this.label |= Integer.MIN_VALUE;
    return S8.c_2.a(this.owner, null, this);
  }
}
