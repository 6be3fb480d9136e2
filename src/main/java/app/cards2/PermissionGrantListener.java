package app.cards2;

import com.bravatix.models.AskPermissionCard;

/**
 * A grant shows the album's images. A permanent denial opens the app settings instead.
 */
public final class PermissionGrantListener implements AskPermissionCard.OnPermissionGiven, AskPermissionCard.OnPermissionPermanentlyDenied {
    public final AlbumCard owner;

    public PermissionGrantListener(AlbumCard albumCard) {
        this.owner = albumCard;
    }

    @Override // com.bravatix.models.AskPermissionCard.OnPermissionGiven
    public void onPermissionGiven() {
        this.owner.showImages();
    }

    @Override // com.bravatix.models.AskPermissionCard.OnPermissionPermanentlyDenied
    public void onPermissionPermanentlyDenied() {
        this.owner.openAppSettings();
    }
}
