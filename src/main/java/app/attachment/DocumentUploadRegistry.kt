package app.attachment

import upload.DocumentUploadListener
import com.bravatix.activities.CreateNoticeActivity
import com.bravatix.activities.EditChatActivity
import com.bravatix.activities.full_doc_edit.FullDocumentEditActivity
import com.bravatix.chat.chatfragment.ChatFragment
import java.util.ArrayList

object DocumentUploadRegistry {
/**
 * Registers a document upload listener with the listener cache of the given parent screen
 */
@JvmStatic
fun registerDocumentUploadListener(chatIuid: String, parent: DocumentViewParent?, documentUploadWorkerListener: DocumentUploadListener){
    // Listeners are appended per chatIuid. The list is created on the first registration, and
    // registering the same listener twice stores it twice.
    when(parent){
        DocumentViewParent.CREATE_EDIT_NOTICE -> {
            // Store the listeners in the notice pending documents cache
            val cache = CreateNoticeActivity.pendingDocuments
            val listeners = cache[chatIuid] ?: ArrayList<DocumentUploadListener>()
            listeners.add(documentUploadWorkerListener)
            cache[chatIuid] = listeners
        }
        DocumentViewParent.FULL_EDIT -> {
            // Register listeners in the edit notice post cache
            val cache = FullDocumentEditActivity.documentCache
            val list = cache[chatIuid] ?: ArrayList<DocumentUploadListener>()
            list.add(documentUploadWorkerListener)
            cache[chatIuid] = list
        }
        DocumentViewParent.EDIT_CHAT -> {
            // Store listeners in the edit chat upload cache
            val cache = EditChatActivity.documentCache
            val list = cache[chatIuid] ?: ArrayList<DocumentUploadListener>()
            list.add(documentUploadWorkerListener)
            cache[chatIuid] = list
        }
        // Chat creation hands the listener to ChatFragment instead of a map kept here.
        DocumentViewParent.CHAT -> {
            // Add listener to chat document listeners
            ChatFragment.getDocumentUploadWorkerListener(chatIuid, documentUploadWorkerListener)
        }
        else -> {
            // Other parents keep no upload listeners
        }
    }
}
}
