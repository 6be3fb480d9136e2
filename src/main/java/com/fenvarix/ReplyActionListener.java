/*
 * Reply-selection listener for a message row. When a reply is chosen, it sends a reply to the
 * row's current chat message through ContactUtils, addressed by the room's source id and flagged
 * with whether a double tap triggered it. The owner's settings and message are read at call time,
 * and both type values take the same path.
 */
package com.fenvarix;

import com.bravatix.chat.models.ChatRoomSettings;
import com.bravatix.models.Document;
import com.bravatix.utils.ContactUtils;

public final class ReplyActionListener implements ReplySelectionListener2 {

    public final int type;

    public final MessageItemViewHolder owner;

    public ReplyActionListener(final MessageItemViewHolder owner, final int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onReplySelected(final Document document, final boolean isByDoubleTap) {
        switch (type) {
            case 0: {
                final ChatRoomSettings settings = this.owner.roomSettings;
                // Without room settings or a source id, nothing is sent and no error is raised.
                if (settings != null) {
                    final String sourceIuid = settings.getSourceIuid();
                    if (sourceIuid != null) {
                        ContactUtils.replyToMessage(sourceIuid, this.owner.chatMessage, isByDoubleTap);
                    }
                }
                break;
            }
             default: {
                final ChatRoomSettings settings = this.owner.roomSettings;
                if (settings != null) {
                    final String sourceIuid = settings.getSourceIuid();
                    if (sourceIuid != null) {
                        ContactUtils.replyToMessage(sourceIuid, this.owner.chatMessage, isByDoubleTap);
                    }
                }
               break;
             }
        }

    }
}
