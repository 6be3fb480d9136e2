package schedulers;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The RxJava schedulers the app works on: background work on the io pool, results on the main
 * thread.
 */
public final class RxSchedulers {

    public static final Scheduler io = Schedulers.io();
    public static final Scheduler IO = io;
    public static final Scheduler ioScheduler = io;
    public static final Scheduler background = io;
    public static final Scheduler BACKGROUND = io;
    public static final Scheduler worker = io;
    public static final Scheduler workScheduler = io;
    public static final Scheduler subscribeOnScheduler = io;
    public static final Scheduler subscribeScheduler = io;
    public static final Scheduler processing = Schedulers.computation();
    public static final Scheduler resultScheduler = io;
    public static final Scheduler observeOnScheduler = AndroidSchedulers.mainThread();
    public static final Scheduler observeScheduler = observeOnScheduler;
    public static final Scheduler main = AndroidSchedulers.mainThread();
    public static final Scheduler mainThread = main;
    public static final Scheduler mainScheduler = main;

    private RxSchedulers() {
    }

    public static Scheduler io() {
        return io;
    }
}
