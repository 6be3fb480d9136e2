/*
 * Receives the outcome of a role change started from one waiting-to-join row and updates that
 * section's listener. A grant reloads the data, a cancel removes the row at the stored position
 * and a denial opens that row's contact details. The reload and the removal are each wrapped in
 * loading-on and loading-off calls for the section's page.
 */
package app.contactlist;

import com.bravatix.activities.ContactPermissionListener;
import com.bravatix.models.ContactPermissionModel;
import com.bravatix.models.IContact;

/**
 * Callback used by a specific waiting-to-join row action.
 */
public final class WaitingContactCallback implements ContactPermissionListener {
    public final WaitingToJoinSection owner;
    /**
     * Index into the section's items, used both to remove the row and to find the contact to open.
     */
    public final int position;

    public WaitingContactCallback(WaitingToJoinSection owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onGranted() {
        ContactListBase section = this.owner;
        // Loading is shown for the section's page only while the data is reloaded.
        section.listener.onLoadingStateChanged(section.page, true);
        section.listener.onDataChanged();
        section.listener.onLoadingStateChanged(section.page, false);
    }

    @Override
    public void onDenied() {
        WaitingToJoinSection section = this.owner;
        section.openContact((IContact) section.items.get(this.position));
    }

    @Override
    public void onCancel() {
        ContactListBase section = this.owner;
        section.listener.onLoadingStateChanged(section.page, true);
        // The row is removed by the position stored when the callback was created, so the items
        // must not have shifted since.
        section.listener.removeItem(section.page, this.position);
        section.listener.onDataChanged();
        section.listener.onLoadingStateChanged(section.page, false);
    }

    @Override
    public void onPermissionUpdated(ContactPermissionModel contactPermissionModel) {

    }
}
