/*
 * Glide listener for a GIF request made by a FullScreenImageFragment. On failure it posts a
 * DispatchRunnable of kind 1 to the fragment's handler, carrying the request's name, path, key and
 * HD listener. On success it saves the decoded GifDrawable in a coroutine and flags the fragment
 * for reload. Both callbacks return false, so Glide still hands the result or the error to its
 * target.
 */
package app.fullscreen;

import com.bravatix.utils.AppLogger;

import android.os.Handler;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import app.debug.listeners.DispatchRunnable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class GifLoadListener implements RequestListener<GifDrawable> {
    public final FullScreenImageFragment activity;
    public final String name;
    public final String path;
    public final Key target;
    public final HdImageLoadListener listener;

    public GifLoadListener(FullScreenImageFragment activity, String name, String path, Key target, HdImageLoadListener callback) {
        this.activity = activity;
        this.name = name;
        this.path = path;
        this.target = target;
        this.listener = callback;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean firstResource) {
        AppLogger.logError("onLoadFailed called on thread: " + Thread.currentThread().getName());
        Handler handler = this.activity.getHandler();
        // The follow-up runs on the handler's thread rather than on the thread Glide called back
        // on, which the line above logs.
        handler.post(new DispatchRunnable(this.activity, this.name, this.path, this.target, this.listener, 1));
        return false;
    }

    @Override
    public final boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean firstResource) {
        FullScreenImageFragment activity = this.activity;
        try {
            LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
            // The save runs on the IO dispatcher inside the fragment's lifecycle scope, so it is
            // cancelled with that lifecycle; the catch below sees only errors thrown while
            // launching, not those thrown inside saveGif.
            BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    (s, continuation) -> SaveGifCoroutineKt.saveGif(activity, resource, continuation));
        } catch (Exception error) {
            AppLogger.logError("Error while saving GIF to a temp directory: " + error.getMessage());
        }

        // Set even when launching the save failed.
        activity.setReloadRequested(true);
        return false;
    }

}
