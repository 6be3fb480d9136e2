/*
 * Runnable that hands a finished attachment list to the picker sheet, chosen by mode. Mode 0
 * passes it to finishWithAttachments as a location result. Mode 1 validates it and reports it as
 * video, then dismisses the sheet. Any other mode closes the progress dialog, reports the list as
 * contacts and dismisses the sheet while allowing state loss.
 */
package app.attachments

import com.bravatix.models.Document
import ui.DialogUtils

class AttachmentResultTask(
    private val sheet: AttachmentPickerSheet,
    private val attachments: MutableList<Document>,
    private val mode: Int
) : java.lang.Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                sheet.finishWithAttachments(AttachmentSource.LOCATION, attachments, false)
            }
            1 -> {
                sheet.validateAttachments(attachments, AttachmentSource.VIDEO)
                sheet.attachmentListener?.onAttached(attachments, AttachmentSource.VIDEO)
                sheet.dismiss()
            }
            else -> {
                DialogUtils.dismissProgressDialog(sheet.context)
                sheet.attachmentListener?.onAttached(attachments, AttachmentSource.CONTACT)
                sheet.dismissAllowingStateLoss()
            }
        }
    }
}
