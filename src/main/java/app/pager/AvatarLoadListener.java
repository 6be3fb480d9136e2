package app.pager;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.notice2.ClickHandler;

import com.bravatix.views.BaseBravaTixAvatarImageView;

/**
 * A load listener for the BaseBravaTixAvatarImageView components
 */
public final class AvatarLoadListener implements S.d {
    public final BaseBravaTixAvatarImageView avatarView;

    public AvatarLoadListener(BaseBravaTixAvatarImageView avatarView) {
        this.avatarView = avatarView;
    }

    /**
     * Same as BaseAvatarLoadListener, except that e is not printed.
     */
    @Override
    public void d(C.F_2 e, Object o, T.f_2 target, boolean b) {
        if (avatarView.imageLoadListener != null) {
            avatarView.imageLoadListener.photoShown(false);
        }
        avatarView.stopShimmer();
    }

    /**
     * Reports photoShown(true), stops the shimmer and stretches the image with FIT_XY.
     */
    @Override
    public boolean f(Object resource, Object o2, T.f_2 target, int i, boolean b) {
        Drawable drawable = (Drawable)resource;
        if (avatarView.imageLoadListener != null) {
            avatarView.imageLoadListener.photoShown(true);
        }

        avatarView.stopShimmer();
        avatarView.setScaleType(ImageView.ScaleType.FIT_XY);

        // With a refresh pending, clicks on the avatar go to ClickHandler action 7.
        if (avatarView.pendingRefresh) {
            avatarView.clickableView.setOnClickListener(new ClickHandler(avatarView, 7));
        }

        return false;

    }
}
