/*
 * Coroutine body that fires two independent child coroutines for one activity once it is started
 * on a scope, then finishes without waiting for them. create copies the activity into a fresh
 * instance and records the scope. invoke then runs invokeSuspend once, synchronously, and returns
 * Unit. The children get the scope's context with nothing added and are scheduled at once, so
 * their lifetime follows that scope rather than this body.
 */
package app.contact.card;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import com.bravatix.activities.ext_share.ExternalShareActivity;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Coroutine body that takes a scope and hands LifecycleObserveCoroutine and ShareEventsCollector
 * to launch, both for the same activity.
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
      // Each call yields a new instance, so a stored scope belongs to one run only.
      ExternalShareLaunchJob job = new ExternalShareLaunchJob(this.activity, continuation);
      job.scope = value;
      return job;
   }

   @Override
   public final Object invoke(Object value, Object continuation) {
      // The first argument must be a CoroutineScope and the second a Continuation, or the casts
      // throw ClassCastException.
      ExternalShareLaunchJob job = (ExternalShareLaunchJob) create((CoroutineScope) value, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      job.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // A failed resume value is rethrown here, before either child is launched.
      ResultKt.throwOnFailure(result);
      CoroutineScope scope = (CoroutineScope) this.scope;
      ExternalShareActivity activity = this.activity;
      // starts both child coroutines in the collected scope
      BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new LifecycleObserveCoroutine(activity).run(c));
      BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new ShareEventsCollector(activity).run(c));
      return Unit.INSTANCE;
   }
}
