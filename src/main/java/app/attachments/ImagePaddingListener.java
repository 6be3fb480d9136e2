/*
 * Glide listener that insets an image view by a fixed padding on all four sides when a load fails,
 * and removes the padding when a load succeeds.
 */
package app.attachments;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Request listener that pads the {@link ImageView} uniformly when loading
 * fails and clears the padding when loading succeeds.
 *
 */
public final class ImagePaddingListener implements RequestListener<Drawable> {

    public final ImageView imageView;
    /**
     * Applied in pixels to every side on failure, since View.setPadding takes pixel values.
     */
    public final int padding;

    public ImagePaddingListener(ImageView imageView, int padding) {
        this.imageView = imageView;
        this.padding = padding;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                     DataSource dataSource, boolean isFirstResource) {
        // Resetting to zero matters when the same view earlier failed a load, because the failure
        // padding would otherwise remain.
        this.imageView.setPadding(0, 0, 0, 0);
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                  boolean isFirstResource) {
        this.imageView.setPadding(this.padding, this.padding, this.padding, this.padding);
        // Returning false lets Glide show its error drawable, if one is set, inside the padded
        // area.
        return false;
    }
}
