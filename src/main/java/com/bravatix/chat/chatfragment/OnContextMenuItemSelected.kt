/*
 * Callback contract for actions picked from a chat message's context menu, covering text, document
 * and message operations; implementers must supply every action except reply, which has a default
 * body.
 */
package com.bravatix.chat.chatfragment

import com.bravatix.chat.models.IChatMessage
import com.bravatix.models.Document
import com.bravatix.utils.ContactUtils

interface OnContextMenuItemSelected {
    fun onTextCopySelected(text: String)
    fun onTextShareSelected(text: String)
    fun onTextForwardSelected(text: String)
    fun onForwardSelected(document: Document?, parentIuid: String?)
    fun onChatEdit(iChatMessage: IChatMessage?, position: Int?)
    fun onChatDelete(iChatMessage: IChatMessage?, position: Int?, shouldShowConfirmationDialog: Boolean)
    fun onShareAsLinkSelected(text: String)
    fun onPrintDocumentSelected(document: Document?)
    fun onSaveToDownloadSelected(document: Document?)
    fun onRemoveUrlPreview(iChatMessage: IChatMessage?)
    /** Reply to this message (an attachment's reply action); by default the chat's reply bar opens. */
    fun onReplySelected(iChatMessage: IChatMessage?, document: Document?) {
        // Passes the message's sourceIuid, the message itself and false; this default ignores the
        // document argument.
        ContactUtils.replyToMessage(iChatMessage?.sourceIuid, iChatMessage, false)
    }
}
