/*
 * Coroutine body that receives a String and shows it as a message on the activity through
 * DialogUtils.showMessage, with 1 as the second argument. create binds the string to a fresh
 * instance, and invoke runs it at once and returns Unit; nothing suspends.
 */
package app.contact.card;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import com.bravatix.activities.ext_share.ExternalShareActivity;

import ui.DialogUtils;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class ExternalShareTextJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object text;
   public final ExternalShareActivity activity;

   public ExternalShareTextJob(ExternalShareActivity activity, Continuation continuation) {
      super(2, continuation);
      this.activity = activity;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      ExternalShareTextJob job = new ExternalShareTextJob(this.activity, continuation);
      job.text = value;
      return job;
   }

   @Override
   public final Object invoke(Object value, Object continuation) {
      // A value that is not a String fails the cast with ClassCastException before any message is
      // shown.
      ExternalShareTextJob job = (ExternalShareTextJob) create((String) value, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      job.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // A failure result is rethrown here, so no dialog appears for it.
      ResultKt.throwOnFailure(result);
      String text = (String) this.text;
      DialogUtils.showMessage(this.activity, 1, text);
      return Unit.INSTANCE;
   }
}
