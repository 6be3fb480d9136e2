/*
 * Abstract pair of operations on a SharedFlowBase: a boolean check, and an array of continuations
 * built from it.
 */
package app.coroutines.flow;

import kotlin.coroutines.Continuation;

public abstract class ResumeStrategy {
    public abstract boolean isSatisfied(SharedFlowBase flow);
    public abstract Continuation[] createResumers(SharedFlowBase flow);
}
