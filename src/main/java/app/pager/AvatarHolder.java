/*
 * Immutable wrapper around one avatar view; the photo click listener caches it under a generated
 * key for the picker.
 */
package app.pager;

import com.bravatix.views.AvatarImageViewWithAddPhoto;

public final class AvatarHolder {
    public final AvatarImageViewWithAddPhoto avatarView;

    public AvatarHolder(AvatarImageViewWithAddPhoto avatarView) {
        this.avatarView = avatarView;
    }
}
