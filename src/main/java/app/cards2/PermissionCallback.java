/*
 * Forwards both permission outcomes to the owning SmsCardFragment: a grant sets the success state
 * and then loads SMS, and a permanent denial opens the app settings.
 */
package app.cards2;

import com.bravatix.models.AskPermissionCard;

/**
 * Permission callbacks for {@link SmsCardFragment}
 */
public final class PermissionCallback implements AskPermissionCard.OnPermissionGiven, AskPermissionCard.OnPermissionPermanentlyDenied {
    public final SmsCardFragment owner;

    public PermissionCallback(SmsCardFragment owner) { this.owner = owner; }

    @Override
    public void onPermissionGiven() {
        SmsCardFragment obj = owner;
        obj.setStateSuccess();
        obj.loadSms();
    }

    @Override
    public void onPermissionPermanentlyDenied() {
        SmsCardFragment obj = owner;
        obj.openAppSettings();
    }
}
