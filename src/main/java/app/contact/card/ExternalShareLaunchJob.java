package app.contact.card;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import com.bravatix.activities.ext_share.ExternalShareActivity;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.A_2;

/**
 * Coroutine body that takes a scope and hands LifecycleObserveCoroutine and ShareEventsCollector
 * to A_2.y, both for the same activity.
 */
public final class ExternalShareLaunchJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object scope;
   public final ExternalShareActivity activity;

   public ExternalShareLaunchJob(ExternalShareActivity activity, Continuation continuation) {
      super(2, continuation);
      this.activity = activity;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      ExternalShareLaunchJob job = new ExternalShareLaunchJob(this.activity, continuation);
      job.scope = value;
      return job;
   }

   @Override
   public final Object invoke(Object value, Object continuation) {
      // create stores the argument as the scope, then the body runs once and returns right after
      // the two A_2.y calls.
      ExternalShareLaunchJob job = (ExternalShareLaunchJob) create((kotlinx.coroutines.y_2) value, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      job.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      kotlinx.coroutines.y_2 scope = (kotlinx.coroutines.y_2) this.scope;
      ExternalShareActivity activity;
      // starts both child coroutines in the collected scope
      A_2.y(scope, null, null, new LifecycleObserveCoroutine(activity = this.activity, null), 3);
      // Reuses the activity captured in the previous call, so both children share it.
      A_2.y(scope, null, null, new ShareEventsCollector(activity, null), 3);
      return Unit.INSTANCE;
   }
}
