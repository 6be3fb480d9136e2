package app.dialogs;

import com.bravatix.models.Identity;

import app.identity.cache.IdentityCallback;

/**
 * The shared identity of a connection that was not stored locally has been fetched (or not): it
 * joins the dialog's identities as the selected one, and the shared-identity row stops waiting.
 */
public final class SharedIdentityCallback implements IdentityCallback {
    public final ConnectionSharingDialog dialog;

    public SharedIdentityCallback(ConnectionSharingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Identity identity) {
        if (!dialog.isAdded()) {
            return;
        }
        dialog.identityPending = false;
        if (identity != null) {
            dialog.identities.add(identity);
            dialog.selectedIndex = dialog.identities.size() - 1;
        }
        dialog.updateSharedIdentityView();
    }
}
