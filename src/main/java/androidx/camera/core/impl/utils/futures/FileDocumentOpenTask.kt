/*
 * Refreshes a file document view and, when asked, opens its document. The constructor captures the
 * view, the flag, the document and the file, and run later reads the viewer and the parent
 * identifiers from the view at that moment, then passes them with the captured values to
 * ContactUtils.openDocument.
 */
package androidx.camera.core.impl.utils.futures

import com.prisavo.views.FileDocumentView
import com.bravatix.models.Document
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.ContactUtils
import java.io.File

// Shared runnable; [mode] selects which of the two tasks runs.
class FileDocumentOpenTask : Runnable {
    val mode: Int
    val target: Any?
    val document: Any?
    val shouldOpen: Boolean
    val file: Any?

    constructor(view: FileDocumentView, shouldOpen: Boolean, document: Document?, file: File?) {
        // The one constructor sets mode to 1, and run takes its else branch whatever mode holds.
        mode = 1
        target = view
        this.shouldOpen = shouldOpen
        this.document = document
        this.file = file
    }

    override fun run() {
        when (mode) {
            else -> {
                val view = target as FileDocumentView
                view.refreshViews()
                // Views are always refreshed. The document opens only when shouldOpen is set, and a null
                // activity then throws.
                if (shouldOpen) {
                    val activity = view.activity!!
                    val viewer: IViewer? = view.viewer
                    val mParentIuid = view.mParentIuid
                    val mParentSourceIuid = view.mParentSourceIuid
                    val mDocumentViewParent = view.mDocumentViewParent
                    val parentIuid = view.parentIuid
                    // document and file are cast to non-null types, so a null in either throws
                    // here once shouldOpen is set.
                    ContactUtils.openDocument(activity, document as Document, file as File, viewer, parentIuid, mParentIuid, mParentSourceIuid, mDocumentViewParent)
                }
            }
        }
    }
}
