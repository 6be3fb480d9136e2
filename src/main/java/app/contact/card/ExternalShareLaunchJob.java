package app.contact.card;

import com.bravatix.activities.ext_share.ExternalShareActivity;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.A_2;

/**
 * Coroutine body that takes a scope and hands LifecycleObserveCoroutine and ShareEventsCollector
 * to A_2.y, both for the same activity.
 */
public final class ExternalShareLaunchJob extends e8.i implements Function2 {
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
      Y7.x_2 unit = Y7.x_2.a;
      job.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      d8.a_2 suspended = d8.a_2.COROUTINE_SUSPENDED;
      C9.k_2.F(result);
      kotlinx.coroutines.y_2 scope = (kotlinx.coroutines.y_2) this.scope;
      ExternalShareActivity activity;
      // starts both child coroutines in the collected scope
      A_2.y(scope, null, null, new LifecycleObserveCoroutine(activity = this.activity, null), 3);
      // Reuses the activity captured in the previous call, so both children share it.
      A_2.y(scope, null, null, new ShareEventsCollector(activity, null), 3);
      return Y7.x_2.a;
   }
}
