package app.attachments;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Request listener that pads the {@link ImageView} uniformly when loading
 * fails and clears the padding when loading succeeds.
 *
 */
public final class ImagePaddingListener implements S.d {

    public final ImageView imageView;
    public final int padding;

    public ImagePaddingListener(ImageView imageView, int padding) {
        this.imageView = imageView;
        this.padding = padding;
    }

    @Override
    public boolean f(Object resource, Object model, T.f_2 target,
                     int dataSource, boolean isFirstResource) {
        // Success sets all four paddings to 0, undoing padding left by an earlier failed load.
        Drawable drawable = (Drawable) resource;
        this.imageView.setPadding(0, 0, 0, 0);
        return false;
    }

    @Override
    public void d(C.F_2 e, Object model, T.f_2 target,
                  boolean isFirstResource) {
        // The same value goes on all four sides, in pixels as setPadding takes it.
        this.imageView.setPadding(this.padding, this.padding, this.padding, this.padding);
    }
}
