/*
 * Adapts a Kotlin function into an RxJava ObservableOnSubscribe: on each subscription the emitter
 * is handed to callback, whatever the type.
 */
package com.fenvarix;

import kotlin.jvm.functions.Function1;

public final class RxSubscriberAdapter implements io.reactivex.ObservableOnSubscribe {
    public final int type;
    public final Function1 callback;

    public RxSubscriberAdapter(int type, Function1 callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter emitter) {
        switch (this.type) {
            case 0:
                // The callback drives the emitter itself; nothing is emitted or completed here.
                this.callback.invoke(emitter);
                return;
            default:
                this.callback.invoke(emitter);
                return;
        }
    }
}
