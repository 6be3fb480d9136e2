package app.cards2;

import com.bravatix.models.AskPermissionCard;

/**
 * A plain denial is ignored, and no action follows.
 */
public final class PermissionDeniedListener implements AskPermissionCard.OnPermissionDenied {
    @Override // com.bravatix.models.AskPermissionCard.OnPermissionDenied
    public final void onPermissionDenied() {
    }
}
