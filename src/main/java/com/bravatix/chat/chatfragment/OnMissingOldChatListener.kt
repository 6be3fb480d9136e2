package com.bravatix.chat.chatfragment

import com.bravatix.chat.models.IChatMessage

interface OnMissingOldChatListener {
    /**
     * The callback gets a status code and, on failure, an error message.
     */
    fun onMissingOldChat(iChatMessage: IChatMessage?, callBacks: (status: Int, errorMsg: String?) -> Unit)
}
