/*
 * Callbacks to send a message or report a cancelled or failed upload.
 */
package com.bravatix.chat.interfaces

interface AttachmentOperationsCallbacks {
    fun sendMessage()
    fun docUploadCancelledOrFailed()
}
