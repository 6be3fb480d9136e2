/*
 * Storage-permission callback for a chat message view. When permission is missing, it asks for it
 * through AppUtils2 from the view's activity, which is read at call time. Both type values make
 * the same request.
 */
package com.fenvarix;

import com.bravatix.chat.interfaces.StorageAccessPermissionCallback;
import com.bravatix.utils.AppUtils2;

public final class StoragePermissionHandler implements StorageAccessPermissionCallback {

    public final int type;

    public final ChatMessageView owner;

    public StoragePermissionHandler(final ChatMessageView owner, final int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onStoragePermissionIsNotPresent() {
        switch (type) {
            case 0:
                AppUtils2.requestStoragePermission(null, owner.activity);
                break;
            default:
                AppUtils2.requestStoragePermission(null, owner.activity);
                break;

        }
    }
}
