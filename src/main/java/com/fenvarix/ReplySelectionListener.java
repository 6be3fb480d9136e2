/*
 * Reply callback for a chat document holder: every type branch does the same work, reading the
 * chat room's source id and asking ContactUtils to reply to the holder's current message. The
 * double-tap flag is passed through unchanged.
 */
package com.fenvarix;

import com.bravatix.chat.models.ChatRoomSettings;
import com.bravatix.models.Document;
import com.bravatix.utils.ContactUtils;

public final class ReplySelectionListener implements ReplySelectionListener2 {
    public final int type;
    public final ChatDocumentViewHolder viewHolder;

    public ReplySelectionListener(ChatDocumentViewHolder viewHolder, int type) {
        this.type = type;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onReplySelected(Document document, boolean isByDoubleTap) {
        String sourceIuid;
        // Cases 0 to 3 and default run identical code, so the type value makes no difference to
        // the outcome.
        switch (this.type) {
            case 0:
                ChatRoomSettings mChatRoomSettings = viewHolder.getMChatRoomSettings();
                // Nothing happens when the holder has no room settings or the settings have no
                // source id; no error is logged.
                if (mChatRoomSettings != null) {
                    sourceIuid = mChatRoomSettings.getSourceIuid();
                    if (sourceIuid != null) {
                        // The message comes from getMIChatMessage() at call time, so a holder
                        // rebound to another message replies to the new one.
                        ContactUtils.replyToMessage(sourceIuid, viewHolder.getMIChatMessage(), isByDoubleTap);
                    }
                }
                return;
            case 1:
                ChatRoomSettings mChatRoomSettings2 = viewHolder.getMChatRoomSettings();
                if (mChatRoomSettings2 != null) {
                    sourceIuid = mChatRoomSettings2.getSourceIuid();
                    if (sourceIuid != null) {
                        ContactUtils.replyToMessage(sourceIuid, viewHolder.getMIChatMessage(), isByDoubleTap);
                    }
                }
                return;
            case 2:
                ChatRoomSettings mChatRoomSettings3 = viewHolder.getMChatRoomSettings();
                if (mChatRoomSettings3 != null) {
                    sourceIuid = mChatRoomSettings3.getSourceIuid();
                    if (sourceIuid != null) {
                        ContactUtils.replyToMessage(sourceIuid, viewHolder.getMIChatMessage(), isByDoubleTap);
                    }
                }
                return;
            case 3:
                ChatRoomSettings mChatRoomSettings4 = viewHolder.getMChatRoomSettings();
                if (mChatRoomSettings4 != null) {
                    sourceIuid = mChatRoomSettings4.getSourceIuid();
                    if (sourceIuid != null) {
                        ContactUtils.replyToMessage(sourceIuid, viewHolder.getMIChatMessage(), isByDoubleTap);
                    }
                }
                return;
            // Any type outside 0 to 3 falls here and behaves the same.
            default:
                ChatRoomSettings mChatRoomSettings5 = viewHolder.getMChatRoomSettings();
                if (mChatRoomSettings5 != null) {
                    sourceIuid = mChatRoomSettings5.getSourceIuid();
                    if (sourceIuid != null) {
                        ContactUtils.replyToMessage(sourceIuid, viewHolder.getMIChatMessage(), isByDoubleTap);
                    }
                }
                return;
        }
    }
}
