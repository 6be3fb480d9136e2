/*
 * A one-shot layout listener. On the first global layout it unregisters itself, converts the
 * height pixels from the task's DisplayMetrics into dp, and marks the owning activity as small
 * when the result is at most 569.
 */
package app.education;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;

import com.bravatix.utils.AppLogger;

public final class ScreenSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final TaskRunnable task;
    public final ViewTreeObserver observer;


    public ScreenSizeListener(TaskRunnable task, ViewTreeObserver observer) {
        this.task = task;
        this.observer = observer;
    }

    @Override
    public final void onGlobalLayout() {
        TaskRunnable task = this.task;
        DisplayMetrics displayMetrics = (DisplayMetrics) task.payload;
        BaseEducationActivity owner = (BaseEducationActivity) task.primary;
        Context ownerActivity = BaseEducationActivity.getOwnerActivity(owner);
        // Dividing an int by the float density gives a float that is rounded to the nearest dp.
        // For example, 1136 px at density 2.0 gives 568 dp, which counts as small, while 1920 px
        // at 3.0 gives 640 dp, which does not.
        int height = Math.round(displayMetrics.heightPixels / ownerActivity.getResources().getDisplayMetrics().density);
        ViewTreeObserver vto = observer;
        // Removing a listener from an observer that is no longer alive throws
        // IllegalStateException, hence the check.
        if (vto.isAlive()) {
            vto.removeGlobalOnLayoutListener(this);
        }

        // Screens up to 569 dp tall count as small
        if (height <= 569) {
            ((BaseEducationActivity) task.primary).isSmallScreen = true;
        } else {
            String mActivityTag = AppLogger.TAG;
        }
    }
}
