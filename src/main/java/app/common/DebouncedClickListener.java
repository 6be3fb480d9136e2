/*
 * Separates single clicks from double clicks with a Handler on the main looper. A click more than
 * 200 ms after the recorded time posts clickRunnable with a 200 ms delay and records the time. A
 * click within 200 ms of that time removes the posted runnable, so it never runs, and calls
 * onDoubleClick instead.
 */
package app.common;

import app.media.upstream.TaskRunnable;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

// Tells a single click from a double click: a second click within 200 ms cancels the delayed single-click action
public abstract class DebouncedClickListener implements View.OnClickListener {
    public final TaskRunnable clickRunnable;
    public long lastClickTime;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean pending = false;

    public abstract void onDoubleClick();

    public abstract void onSingleClick();

    public DebouncedClickListener() {
        this.lastClickTime = 0L;
        this.lastClickTime = 0L;
        this.clickRunnable = new TaskRunnable(this, 17);
    }

    @Override
    public final void onClick(View view) {
        // elapsedRealtime is monotonic, so changes to the wall clock cannot fake a double click.
        // Example: a click at 1000 ms posts the runnable for 1200 ms; a click at 1150 ms gives 150
        // < 200 and takes this branch. lastClickTime is not updated here, so a further click at
        // 1190 ms also counts as a double.
        if (SystemClock.elapsedRealtime() - this.lastClickTime < 200) {
            this.pending = false;
            this.handler.removeCallbacks(this.clickRunnable);
            onDoubleClick();
        } else {
            this.pending = true;
            this.handler.postDelayed(this.clickRunnable, 200L);
            this.lastClickTime = SystemClock.elapsedRealtime();
        }
    }
}
