/*
 * Glide listener for GIF loads that makes a loaded GIF play once.
 */
package app.attachments;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Request listener that sets the loaded resource's loop count to 1 and leaves
 * load failures alone.
 *
 */
public final class GifRequestListener implements RequestListener<GifDrawable> {

    @Override
    public boolean onResourceReady(GifDrawable resource, Object model,
            Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
        GifDrawable gif = resource;
        // A loop count of 1 plays the animation a single time instead of repeating it.
        gif.setLoopCount(1);
        // Returning false lets Glide go on to place the GIF in the target.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model,
            Target<GifDrawable> target, boolean isFirstResource) {
        // Returning false leaves the failure to Glide's normal handling.
        return false;
    }
}
