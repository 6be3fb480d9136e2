/*
 * Click handler on an avatar view. Action 0 calls the view's retry listener if one is set. Any
 * other action resets the view's status to 0, removes its photo and then notifies the photo
 * callback.
 */
package app.pager;

import android.view.View;

import com.bravatix.views.AvatarImageViewWithAddPhoto;

public final class AvatarRemoveClickListener implements View.OnClickListener {
    public final AvatarImageViewWithAddPhoto photoView;
    public final int action;

    public AvatarRemoveClickListener(AvatarImageViewWithAddPhoto photoView, int action) {
        this.action = action;
        this.photoView = photoView;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                if (photoView.retryListener != null) {
                    photoView.retryListener.onTriggered();
                }
                break;
            }
            default: {
                // Clear everything
                photoView.setStatus(0);
                // The photo is cleared before onCleared runs, so the callback already sees an
                // empty view.
                photoView.setPhoto(null);
                // Both listeners are optional; with none set, the click only changes the view
                // itself.
                if (photoView.photoCallback != null) {
                    photoView.photoCallback.onCleared();
                }
                break;
            }
        }
    }
}
