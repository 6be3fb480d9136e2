package app.pager;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.notice2.ClickHandler;

import com.bravatix.views.BaseBravaTixAvatarImageView;

/**
 * A load listener for the BaseBravaTixAvatarImageView components
 */
public final class BaseAvatarLoadListener implements S.d {
    public final BaseBravaTixAvatarImageView avatarView;

    public BaseAvatarLoadListener(BaseBravaTixAvatarImageView avatarView) {
        this.avatarView = avatarView;
    }

    /**
     * Reports photoShown(false) and stops the shimmer. When e is present, its stack trace is
     * printed.
     */
    @Override
    public void d(C.F_2 e, Object o, T.f_2 target, boolean b) {
        if (avatarView.imageLoadListener != null) {
            avatarView.imageLoadListener.photoShown(false);
        }
        avatarView.stopShimmer();

        if (e != null) {
            e.printStackTrace();
        }
    }

    /**
     * Reports photoShown(true), stops the shimmer and stretches the image with FIT_XY.
     */
    @Override
    public boolean f(Object o, Object o2, T.f_2 target, int i, boolean b) {
        Drawable drawable = (Drawable)o;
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
