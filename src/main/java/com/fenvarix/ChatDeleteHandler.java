/*
 * Callback object for a message row that handles two events. When a document callback fires, it
 * asks the row's context menu listener to delete the row's chat message. When storage permission
 * is missing, it requests that permission from the row's activity. The owner's fields are read at
 * call time, so they reflect the row's current message and listener.
 */
package com.fenvarix;

import com.bravatix.chat.chatfragment.OnContextMenuItemSelected;
import com.bravatix.chat.interfaces.StorageAccessPermissionCallback;
import com.bravatix.models.Document;
import com.bravatix.utils.AppUtils2;

import app.attachment.DocumentCallback;

public final class ChatDeleteHandler implements StorageAccessPermissionCallback, DocumentCallback {

    public final MessageItemViewHolder owner;

    public final int type;

    public ChatDeleteHandler(final MessageItemViewHolder owner, final int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void callback(final Document document) {
        final OnContextMenuItemSelected contextMenuListener = this.owner.contextMenuListener;
        // With no listener set, the delete is skipped without any error.
        if (contextMenuListener != null) {
            contextMenuListener.onChatDelete(this.owner.chatMessage, this.owner.chatType, true);
        }
    }

    @Override
    public void onStoragePermissionIsNotPresent() {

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
