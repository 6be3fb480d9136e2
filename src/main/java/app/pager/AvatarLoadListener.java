/*
 * Glide request listener that finishes an avatar load on the avatar view it wraps. Whether the
 * load fails or succeeds, it reports the outcome to the view's optional image-load listener and
 * stops the shimmer. On success it also stretches the image to fill the view. If the view has a
 * refresh pending, it also makes the clickable area reload the avatar.
 */
package app.pager;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.bravatix.views.BaseBravaTixAvatarImageView;

/**
 * A load listener for the BaseBravaTixAvatarImageView components
 */
public final class AvatarLoadListener implements RequestListener<Drawable> {
    public final BaseBravaTixAvatarImageView avatarView;

    public AvatarLoadListener(BaseBravaTixAvatarImageView avatarView) {
        this.avatarView = avatarView;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (avatarView.imageLoadListener != null) {
            avatarView.imageLoadListener.photoShown(false);
        }
        avatarView.stopShimmer();
        // Returning false lets Glide continue its normal failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (avatarView.imageLoadListener != null) {
            avatarView.imageLoadListener.photoShown(true);
        }

        avatarView.stopShimmer();
        // FIT_XY is set only once a drawable has arrived, so a failed load leaves the scale type
        // as it was.
        avatarView.setScaleType(ImageView.ScaleType.FIT_XY);

        if (avatarView.pendingRefresh) {
            avatarView.clickableView.setOnClickListener(v -> avatarView.loadAvatar(true));
        }

        // False lets Glide still deliver the drawable to the target itself.
        return false;

    }
}
