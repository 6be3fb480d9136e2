package com.bravatix.views;

import android.content.Context;
import android.util.AttributeSet;

import app.login2.PhotoAttachListener;
import app.pager.ActionCallback;
import com.bravatix.R;
import app.pager.AvatarPhotoClickListener;
import app.pager.PhotoSelectionCallback;

import com.bravatix.models.Photo;

/**
 * Avatar that lets the user pick a photo: a tap opens the picker (or shows the chosen photo full
 * screen), the picked photo is shown at once and handed to the screen's callback.
 */
public class AvatarImageViewWithAddPhoto extends BaseBravaTixAvatarImageView {
    public static final int DEFAULT_STATUS = 0;

    public final Context context;
    /** Gets the picker's answer and passes it on to photoCallback. */
    public final PhotoAttachListener photoPickedCallback;
    public PhotoSelectionCallback photoCallback;
    public ActionCallback retryListener;
    public String photoUrl;
    public int status = DEFAULT_STATUS;
    public boolean shimmerStarted;
    public boolean stretchToFit;
    public boolean badgeEnabled = true;
    public boolean showDefaultBadge = true;

    public AvatarImageViewWithAddPhoto(Context context) {
        this(context, null);
    }

    public AvatarImageViewWithAddPhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        photoPickedCallback = new PhotoAttachListener(this, 4);
        clickableView.setOnClickListener(new AvatarPhotoClickListener(this, 0));
    }

    public void setOnPhotoAttachedListener(PhotoSelectionCallback callback) {
        photoCallback = callback;
    }

    public void setOnRetryClickListener(ActionCallback listener) {
        retryListener = listener;
    }

    /** Shows the chosen photo, or the placeholder for null; a tap then opens it or the picker. */
    public void setPhoto(Photo photo) {
        photoUrl = photo != null ? photo.getUrl() : null;
        stretchToFit = photo != null;
        setImageUrl(photoUrl);
        clickableView.setOnClickListener(new AvatarPhotoClickListener(this, photoUrl != null ? 2 : 0));
        showDefaultBadge(photoUrl == null);
    }

    public void setStatus(int status) {
        this.status = status;
        if (status == DEFAULT_STATUS) {
            setLoading(false);
        }
    }

    /** Shimmers while the photo is being uploaded. */
    public void setLoading(boolean loading) {
        shimmerStarted = loading;
        refresh();
    }

    /** Applies shimmerStarted. */
    public void refresh() {
        if (shimmerStarted) {
            startShimmer();
        } else {
            stopShimmer();
        }
    }

    /** One-time setup before the screen sets its listeners: no upload running, badge as fits. */
    public void initialize() {
        setStatus(DEFAULT_STATUS);
        showDefaultBadge(photoUrl == null);
    }

    /** The upload failed: no shimmer, the retry mark on the badge, and a tap retries. */
    public void showError() {
        shimmerStarted = false;
        refresh();
        badgeView.setImageResource(R.drawable.chat_ic_attachment_retry);
        badgeView.setVisibility(VISIBLE);
        clickableView.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onTriggered();
            }
        });
    }

    /** The badge shows while there is no photo yet, if badges are enabled. */
    public void showDefaultBadge(boolean show) {
        showDefaultBadge = show;
        badgeView.setVisibility(show && badgeEnabled ? VISIBLE : GONE);
    }
}
