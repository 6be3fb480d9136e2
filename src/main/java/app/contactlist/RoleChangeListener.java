package app.contactlist;

import app.sources.ErrorCallback;

import com.eltavik.helperclasses.AccountDataStore;

/**
 * Callback used by the "own role and identity" section when a role change completes.
 */
public final class RoleChangeListener implements ContactListToggleCallback {
    public final OwnRoleSection section;
    public final int position;

    public RoleChangeListener(OwnRoleSection section, int position) {
        this.section = section;
        this.position = position;
    }

    @Override
    public void onToggle(boolean toggle) {
        OwnRoleSection section = this.section;
        ErrorCallback ownerListener = section.ownerListener;
        if (toggle) {
            ownerListener.removeItem(section.position, this.position);
            try {
                // Close the screen when the changed member is the signed-in user
                if (AccountDataStore.getMci().equals(section.group.getMci())) {
                    section.activity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ownerListener.onDataChanged();
        }
    }
}
