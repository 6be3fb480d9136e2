/*
 * Base for coroutines whose context must be empty. The constructor accepts a null continuation or
 * one carrying the empty context and throws IllegalArgumentException otherwise. getContext always
 * answers the empty context.
 */
package coroutine;

import kotlin.coroutines.Continuation;

import context.ContextHolder;
import context.EmptyContext;

public abstract class RestrictedCoroutine extends ContinuationImpl {
    public RestrictedCoroutine(Continuation continuation) {
        super(continuation);
        // Compared by identity against the single empty context instance.
        if (continuation != null && continuation.getContext() != EmptyContext.empty) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
        }
    }

    @Override
    public ContextHolder getContext() {
        return EmptyContext.empty;
    }
}
