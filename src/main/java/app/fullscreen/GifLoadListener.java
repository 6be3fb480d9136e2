package app.fullscreen;

import com.bravatix.utils.AppLogger;
import C.F_2;

import android.os.Handler;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import app.debug.listeners.DispatchRunnable;

import kotlinx.coroutines.A_2;
import kotlinx.coroutines.K;

/**
 * Load callbacks for a GIF. A failure hands off to the fragment's handler, and success starts the
 * save and requests a reload.
 */
public final class GifLoadListener implements S.d {
    public final FullScreenImageFragment activity;
    public final String name;
    public final String path;
    public final V.c_2 target;
    public final HdImageLoadListener listener;

    public GifLoadListener(FullScreenImageFragment activity, String name, String path, V.c_2 target, HdImageLoadListener callback) {
        this.activity = activity;
        this.name = name;
        this.path = path;
        this.target = target;
        this.listener = callback;
    }

    @Override
    public final void d(F_2 e, Object model, T.f_2 target, boolean firstResource) {
        AppLogger.logError("onLoadFailed called on thread: " + Thread.currentThread().getName());
        Handler handler = this.activity.getHandler();
        // Posted to the fragment's handler, so the fallback runs on that handler's thread, not the
        // calling one.
        handler.post(new DispatchRunnable(this.activity, this.name, this.path, this.target, this.listener, 1));
    }

    @Override
    public final boolean f(Object resource, Object model, T.f_2 target, int dataSource, boolean firstResource) {
        N.c_2 bufferSource = (N.c_2)resource;
        FullScreenImageFragment activity = this.activity;
        // A failure to start the save is logged, not thrown.
        try {
            LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
            M9.e context = K.a;
            // Runs in the fragment's lifecycle scope, so the save is cancelled when that lifecycle
            // is destroyed.
            A_2.y(scope, M9.d.a, null, new SaveGifCoroutine(bufferSource, activity, null), 2);
        } catch (Exception error) {
            AppLogger.logError("Error while saving GIF to a temp directory: " + error.getMessage());
        }

        // Reached whether or not the save started, because the catch does not return.
        activity.reloadRequested();
        return false;
    }

}
