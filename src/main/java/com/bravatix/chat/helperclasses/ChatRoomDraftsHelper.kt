/*
 * Holds unsent message text per chat room in a process-wide in-memory map keyed by room id;
 * saveDraft stores it and getDraftedMsgIfAny reads it back, optionally removing it.
 */
package com.bravatix.chat.helperclasses

import java.util.HashMap

object ChatRoomDraftsHelper {
    private val chatDrafts: HashMap<String, String> = HashMap()

    private fun removeDraft(chatRoomIuid: String) {
        try {
            chatDrafts.remove(chatRoomIuid)
        } catch (e: Exception) {
            //ignore
        }
    }

    fun getDraftedMsgIfAny(chatRoomIuid: String, removeAfterRetrieving: Boolean = false) : String? {
        return try {
            val draftedMessageIfAny = chatDrafts[chatRoomIuid]
            // The draft is read before removal, so the caller still receives it.
            if (removeAfterRetrieving) {
                removeDraft(chatRoomIuid)
            }
            draftedMessageIfAny
        } catch (e: Exception) {
            null
        }
    }

    fun saveDraft(chatRoomIuid: String, msg: String){
        try {
            // Saving again for the same room replaces the earlier draft.
            chatDrafts[chatRoomIuid] = msg
        } catch (e: Exception) {
            //ignore
        }
    }
}
