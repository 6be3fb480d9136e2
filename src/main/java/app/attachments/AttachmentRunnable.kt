/*
 * Runs on the attachment picker sheet to hand over a finished list of documents. It validates the
 * list for its source, then passes the same list to the sheet's attachment listener when one is
 * set. It then logs the count and dismisses the sheet. Mode 0 treats the list as scanned
 * documents, and any other mode treats it as gallery images.
 */
package app.attachments

import com.bravatix.models.Document
import com.bravatix.utils.AppLogger

class AttachmentRunnable(private val fragment: AttachmentPickerSheet, private val items: MutableList<Document>, private val mode: Int) : Runnable {
    /**
     * The tag follows the same mode value as run(): mode 1 logs under the gallery tag, and mode 0
     * or any other value logs under the scan tag.
     */
    private val logTag: String = when (mode) {
        0 -> "BottomPicker(Scan)"
        1 -> "GalleryAttachmentLogs"
        else -> "BottomPicker(Scan)"
    }

    override fun run() {
        when (mode) {
            0 -> {
                val source = AttachmentSource.SCAN
                val sheet = this.fragment
                val attachmentList = this.items

                // Validate the list
                sheet.validateAttachments(attachmentList, source)

                // Dispatch scanned documents
                val listener = sheet.attachmentListener
                // Validation runs before dispatch, so the listener gets the list only after
                // validateAttachments returns. A null listener just skips delivery, and the sheet
                // is still dismissed.
                listener?.onAttached(attachmentList, source)

                AppLogger.logInfo(this.logTag,
                    "${this.items.size} scanned documents attached"
                )
                // Dismiss the Fragment
                this.fragment.dismiss()
            }
            else -> {
                // Gallery
                val source = AttachmentSource.GALLERY
                val sheet = this.fragment
                val attachmentList = this.items

                // Validate the list
                sheet.validateAttachments(attachmentList, source)

                val listener = sheet.attachmentListener
                listener?.onAttached(attachmentList, source)

                AppLogger.logInfo(this.logTag,
                    "${this.items.size} images attached"
                )
                // Dismiss the fragment
                this.fragment.dismiss()
            }
        }
    }
}
