package com.bravatix.chat.chatfragment

import com.bravatix.chat.models.IChatMessage

interface OnMissingOldChatListener {
    /**
     * The callback's data Pair may be null, and so may its first list.
     */
    fun onMissingOldChat(iChatMessage: IChatMessage, callBacks: (status: Boolean,
                                                                 data: Pair<List<Int>?,
                                                                         List<IChatMessage>>?) -> Unit)
}
