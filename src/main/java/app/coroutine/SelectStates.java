/*
 * Holds five shared static LoadContactTask instances, each built once with a distinct name string,
 * so every user refers to the same objects.
 */
package app.coroutine;

import heap.LoadContactTask;

public abstract class SelectStates {

  public static final LoadContactTask regState = new LoadContactTask("STATE_REG");
  public static final LoadContactTask completedState = new LoadContactTask("STATE_COMPLETED");
  public static final LoadContactTask cancelledState = new LoadContactTask("STATE_CANCELLED");
  public static final LoadContactTask noResult = new LoadContactTask("NO_RESULT");
  public static final LoadContactTask paramClause0 = new LoadContactTask("PARAM_CLAUSE_0");
}
