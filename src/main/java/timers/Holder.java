package timers;

import java.util.Timer;

/** Holds a running timer (app.media.upstream.TaskRunnable kind 4 cancels it). */
public final class Holder {
    public final Timer timer;

    public Holder(Timer timer) {
        this.timer = timer;
    }
}
