package com.bravatix.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.shimmer.ShimmerFrameLayout;

import com.bravatix.R;
import com.bravatix.models.IContact;
import com.bravatix.models.Photo;

/**
 * Round contact picture: the contact's photo (shimmering while it loads), else the placeholder
 * set by the screen, else the contact's cover colour; a small badge marks app users when the
 * screen asks for it.
 */
public class BaseBravaTixAvatarImageView extends ShimmerFrameLayout {
    public Photo.IsPhotoShown imageLoadListener;
    /** A load failed or is to be redone: a tap on clickableView loads again. */
    public boolean pendingRefresh;
    public View clickableView;
    public boolean showIntouchBadge;
    /** Loads the full-size photo instead of its thumbnail. */
    public boolean allowHdAvatar;

    protected final ImageView imageView;
    protected final ImageView badgeView;
    protected IContact iContact;
    protected int placeholderResId = -1;
    protected String imageUrl;
    /** Which screen binds this view (for logs). */
    protected String caller;

    public BaseBravaTixAvatarImageView(Context context) {
        this(context, null);
    }

    public BaseBravaTixAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        badgeView = new ImageView(context);
        badgeView.setImageResource(R.drawable.avatar_intouch_badge);
        badgeView.setVisibility(GONE);
        int badgeSize = Math.round(12 * getResources().getDisplayMetrics().density);
        addView(badgeView, new LayoutParams(badgeSize, badgeSize, Gravity.END | Gravity.BOTTOM));
        clickableView = this;
        stopShimmer();
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    public IContact getIContact() {
        return iContact;
    }

    /** Shows the contact (or only the placeholder for null). */
    public void setIContact(IContact contact) {
        iContact = contact;
        imageUrl = null;
        loadAvatar(false);
    }

    /** Shows the picture at url (a thumbnail), or the placeholder when there is none. */
    public void setImageUrl(String url) {
        iContact = null;
        imageUrl = url;
        loadAvatar(false);
    }

    /** Drawable shown when there is no photo; -1 for the contact's colour. */
    public void setPlaceholder(int resId) {
        placeholderResId = resId;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    /** Shows the app-user badge when the screen asked for it and show is true. */
    public void resetBadges(boolean show) {
        boolean isUser = iContact == null || iContact.isBravaTixUser();
        badgeView.setVisibility(show && showIntouchBadge && isUser ? VISIBLE : GONE);
    }

    /** Stops a load that is still running. */
    public void cancel() {
        Glide.with(this).clear(imageView);
    }

    /** Lets go of the picture, as for a recycled row. */
    public void release() {
        updateRecycledState();
    }

    /** The row is recycled: drop the old picture so the next bind starts clean. */
    public void updateRecycledState() {
        stopShimmer();
        pendingRefresh = false;
        imageView.setImageDrawable(null);
        badgeView.setVisibility(GONE);
    }

    private Drawable placeholder() {
        if (placeholderResId != -1) {
            return getContext().getDrawable(placeholderResId);
        }
        if (iContact != null) {
            try {
                return new ColorDrawable(Color.parseColor(iContact.getColorForCover()));
            } catch (IllegalArgumentException e) {
                // not a colour: fall through to grey
            }
        }
        return new ColorDrawable(Color.LTGRAY);
    }

    /**
     * Loads the photo of the contact (or the url) into the image, shimmering until it is there.
     * refresh reloads even a picture that is shown already.
     */
    public void loadAvatar(boolean refresh) {
        String url = imageUrl;
        if (url == null && iContact != null) {
            Photo photo = iContact.getPhoto();
            if (photo != null && photo.hasValidUrl()) {
                url = !allowHdAvatar && photo.getUrlThumbnail() != null ? photo.getUrlThumbnail() : photo.getUrl();
            }
        }
        Drawable placeholder = placeholder();
        if (url == null) {
            cancel();
            stopShimmer();
            imageView.setImageDrawable(placeholder);
            resetBadges(true);
            return;
        }
        if (refresh) {
            pendingRefresh = false;
        }
        startShimmer();
        Glide.with(this).load(url).placeholder(placeholder).error(placeholder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        pendingRefresh = true;
                        if (imageLoadListener != null) {
                            imageLoadListener.photoShown(false);
                        }
                        stopShimmer();
                        clickableView.setOnClickListener(v -> loadAvatar(true));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        if (imageLoadListener != null) {
                            imageLoadListener.photoShown(true);
                        }
                        stopShimmer();
                        return false;
                    }
                })
                .into(imageView);
        resetBadges(true);
    }
}
