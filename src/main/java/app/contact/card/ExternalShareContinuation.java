/*
 * Continuation state for a suspended ExternalShareViewModel.processIntent call. It keeps the saved
 * view model, intent, result and resume label, and invokeSuspend stores the resumed value and
 * calls processIntent again with a null argument and itself.
 */
package app.contact.card;

import android.content.Intent;

import kotlin.coroutines.Continuation;

public final class ExternalShareContinuation extends e8.c_2 {
   public ExternalShareViewModel savedViewModel;
   public Intent savedIntent;
   public Object result;
   public int label;
   public final ExternalShareViewModel viewModel;

   public ExternalShareContinuation(ExternalShareViewModel viewModel, Continuation continuation) {
      super(continuation);
      this.viewModel = viewModel;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // flags the continuation as resumed before re-entering the suspend function
      label |= 0x80000000;
      return ExternalShareViewModel.processIntent(viewModel, null, this);
   }
}
