/*
 * Packs one of three deferred actions into an object usable as both a Runnable and an RxJava
 * Action, casting target and argument by kind only when run executes. Kind 0 passes a Handler and
 * DocumentListener to IChatMessageManager.postFinished. Kind 1 posts a ChatMessageRunnable of kind
 * 3 to the handler. Any other kind passes a view holder and a contact to
 * ActivityLogAdapter.invokeCheckIfUnreadBind.
 */
package com.bravatix.chat.manager;

import listeners.DocumentListener;

import android.os.Handler;

import io.reactivex.functions.Action;

import com.bravatix.adapters.homescreenv2.adapters.ActivityLogAdapter;
import com.bravatix.models.IContact;

public final class ChatManagerTask implements Runnable, Action {

    public final Object argument;
    public final Object target;
    public final int kind;

    /**
     * Callers must match the target and argument types to kind; a mismatch throws
     * ClassCastException at run time, not here.
     */
    public ChatManagerTask(final int n, final Object target, final Object argument) {
        this.kind = n;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        if (this.kind == 0) {
            final Handler handler = (Handler) this.target;
            final DocumentListener request = (DocumentListener) this.argument;
            IChatMessageManager.postFinished(handler, request);


        } else if (this.kind == 1) {
            final Handler handler = (Handler) this.target;
            final DocumentListener request = (DocumentListener) this.argument;
            // Kind 3 reaches the onLoadComplete branch of ChatMessageRunnable, so the listener
            // hears of completion on the handler's thread.
            final ChatMessageRunnable runnable = new ChatMessageRunnable(request, 3);
            handler.post(runnable);


        } else {

            ActivityLogAdapter.invokeCheckIfUnreadBind((ActivityLogAdapter.CustomViewHolder) this.target,
                    (IContact) this.argument);

        }
    }

}
