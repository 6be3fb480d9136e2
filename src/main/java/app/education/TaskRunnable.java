package app.education;

import android.view.View;
import android.view.ViewTreeObserver;

// Runs the work selected by taskId; what primary, secondary and payload hold depends on it.
public final class TaskRunnable implements Runnable {
    /**
     * Fixed at construction. Each case casts primary, secondary and payload to its own types, so a
     * caller that fills them differently gets a ClassCastException from run().
     */
    public final int taskId;
    public Object primary;
    public Object secondary;
    public Object payload;

    @Override
    public void run() {

        switch (taskId) {
            case 0:
                // For first time open, let's see what is the device height
                final ViewTreeObserver vto = ((View) secondary).getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ScreenSizeListener(this, vto));
                break;
        }
    }

    public TaskRunnable(Object primary, Object secondary, Object payload, int taskId) {
        this.taskId = taskId;
        this.primary = primary;
        this.secondary = secondary;
        this.payload = payload;
    }

    /**
     * Fills the same fields as the four-argument form but takes secondary and payload before
     * primary. The boolean is not stored.
     */
    public TaskRunnable(Object secondary, Object payload, Object primary, int taskId, boolean mustHave) {
        this.taskId = taskId;
        this.secondary = secondary;
        this.payload = payload;
        this.primary = primary;
    }
}
