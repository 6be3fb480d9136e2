/*
 * Continuation handed to SelectRunner.runSelect: on resume it saves the incoming value in result,
 * updates label, then calls target.runSelect with itself so the runner can read that state; owner
 * is not set here.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;

import coroutine.ContinuationBase;

public final class ResumeContinuation extends ContinuationBase {

  public int label;
  public SelectRunner owner;
  public Object result;
  public final SelectRunner target;

  public ResumeContinuation(
      SelectRunner target, Continuation continuation) {
    super(continuation);
    this.target = target;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // flag the label as resumed before re-entering the suspended method
    this.label |= Integer.MIN_VALUE;
    return target.runSelect(this);
  }
}
