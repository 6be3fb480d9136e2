/*
 * Deletes the stored documents for a chat message, then, if the id is non-null, parses that
 * message on the IO dispatcher without waiting for it to finish.
 */
package com.bravatix.activities

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

suspend fun editChatLoadCoroutine(activity: EditChatActivity, chatMessageId: String?) {
    // This runs even when the id is null, before the null check.
    activity.documentLoader.value.deleteDocumentsForChatMessageId(chatMessageId)
    if (null != chatMessageId) {
        MainScope().launch(Dispatchers.IO) {
            GetChatMessage.parseMessage(chatMessageId)
        }
    }
}
