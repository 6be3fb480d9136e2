/*
 * Defers one of two static WorkerWrapper calls on a stored wrapper until call() runs, and returns
 * that call's result.
 */
package androidx.work.impl;

import java.util.concurrent.Callable;

public final class f_2 implements Callable {
    // Selects which WorkerWrapper call call() makes.
    public final int a;
    public final WorkerWrapper b;

    public f_2(WorkerWrapper workerWrapper, int mode) {
        this.a = mode;
        this.b = workerWrapper;
    }

    @Override
    public final Object call() {
        switch (this.a) {
            case 0:
                return WorkerWrapper.b(this.b);
            // Every mode other than 0 takes this branch.
            default:
                return WorkerWrapper.a(this.b);
        }
    }
}
