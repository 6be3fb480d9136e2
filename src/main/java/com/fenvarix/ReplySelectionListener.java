package com.fenvarix;

import com.bravatix.chat.models.ChatRoomSettings;
import com.bravatix.models.Document;
import com.bravatix.utils.ContactUtils;

/**
 * Forwards a reply selection from a chat document row. Every value of type, including unknown
 * ones, runs the same steps, so the selector only tells instances apart.
 */
public final class ReplySelectionListener implements ReplySelectionListener2 {
    public final int type;
    public final ChatDocumentViewHolder viewHolder;

    public ReplySelectionListener(ChatDocumentViewHolder chatDocumentViewHolder, int i) {
        this.type = i;
        this.viewHolder = chatDocumentViewHolder;
    }

    @Override
    public final void onReplySelected(Document document, boolean z) {
        String sourceIuid;
        switch (this.type) {
            case 0:
                ChatDocumentViewHolder chatDocumentViewHolder = this.viewHolder;
                ChatRoomSettings mChatRoomSettings = chatDocumentViewHolder.getMChatRoomSettings();
                // Nothing is forwarded when the room settings or their source iuid are null. The
                // selection is then dropped without any log.
                if (mChatRoomSettings != null) {
                    sourceIuid = mChatRoomSettings.getSourceIuid();
                    if (sourceIuid != null) {
                        ContactUtils.replyToMessage(sourceIuid, chatDocumentViewHolder.getMIChatMessage(), z);
                    }
                }
                return;
            case 1:
                ChatDocumentViewHolder chatDocumentViewHolder2 = this.viewHolder;
                ChatRoomSettings mChatRoomSettings2 = chatDocumentViewHolder2.getMChatRoomSettings();
                if (mChatRoomSettings2 != null) {
                    sourceIuid = mChatRoomSettings2.getSourceIuid();
                    if (sourceIuid != null) {
                        ContactUtils.replyToMessage(sourceIuid, chatDocumentViewHolder2.getMIChatMessage(), z);
                    }
                }
                return;
            case 2:
                ChatDocumentViewHolder chatDocumentViewHolder3 = this.viewHolder;
                ChatRoomSettings mChatRoomSettings3 = chatDocumentViewHolder3.getMChatRoomSettings();
                if (mChatRoomSettings3 != null) {
                    sourceIuid = mChatRoomSettings3.getSourceIuid();
                    if (sourceIuid != null) {
                        ContactUtils.replyToMessage(sourceIuid, chatDocumentViewHolder3.getMIChatMessage(), z);
                    }
                }
                return;
            case 3:
                ChatDocumentViewHolder chatDocumentViewHolder4 = this.viewHolder;
                ChatRoomSettings mChatRoomSettings4 = chatDocumentViewHolder4.getMChatRoomSettings();
                if (mChatRoomSettings4 != null) {
                    sourceIuid = mChatRoomSettings4.getSourceIuid();
                    if (sourceIuid != null) {
                        ContactUtils.replyToMessage(sourceIuid, chatDocumentViewHolder4.getMIChatMessage(), z);
                    }
                }
                return;
            default:
                ChatDocumentViewHolder chatDocumentViewHolder5 = this.viewHolder;
                ChatRoomSettings mChatRoomSettings5 = chatDocumentViewHolder5.getMChatRoomSettings();
                if (mChatRoomSettings5 != null) {
                    sourceIuid = mChatRoomSettings5.getSourceIuid();
                    if (sourceIuid != null) {
                        ContactUtils.replyToMessage(sourceIuid, chatDocumentViewHolder5.getMIChatMessage(), z);
                    }
                }
                return;
        }
    }
}
