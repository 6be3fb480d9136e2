/*
 * Packs three Boolean inputs into a kotlin Triple, as a four-argument suspend function whose last
 * argument is the continuation. invoke unboxes the values, stores them in a new instance and runs
 * invokeSuspend on it at once, so a call returns the Triple directly and never suspends.
 */
package app.location;

import kotlin.ResultKt;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function4;

public final class CombineFlagsLambda extends SuspendLambda implements Function4<Object, Object, Object, Object, Object> {
    /**
     * Set by invoke on the fresh instance before invokeSuspend reads them; they keep the argument
     * order of invoke.
     */
    public boolean firstFlag;
    public boolean secondFlag;
    public boolean thirdFlag;
    public CombineFlagsLambda(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    /**
     * Each argument must be a Boolean, so a null or other type fails in the cast or unboxing; for
     * example (true, false, true) yields Triple(true, false, true).
     */
    @Override
    public final Object invoke(Object first, Object second, Object third, Object completion) {
        boolean firstValue = ((Boolean) first).booleanValue();
        boolean secondValue = ((Boolean) second).booleanValue();
        boolean thirdValue = ((Boolean) third).booleanValue();
        Continuation continuation = (Continuation) completion;
        CombineFlagsLambda combineFlagsLambda = new CombineFlagsLambda(4, continuation);
        combineFlagsLambda.firstFlag = firstValue;
        combineFlagsLambda.secondFlag = secondValue;
        combineFlagsLambda.thirdFlag = thirdValue;
        return combineFlagsLambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        boolean first = this.firstFlag;
        boolean second = this.secondFlag;
        return new Triple(Boolean.valueOf(first), Boolean.valueOf(second), Boolean.valueOf(this.thirdFlag));
    }
}
