/*
 * Click handler for a document row that stops that document's transfer and then redraws the row.
 */
package app.attachments

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.download.DocumentDownloader
import com.bravatix.models.Document

class DocumentRowClickListener(
    private val rootView: View,
    private val checkedListener: CompoundButton.OnCheckedChangeListener,
    private val thumbView: ImageView,
    private val progressBar: ProgressBar,
    private val titleView: TextView,
    private val switchView: SwitchCompat,
    private val document: Document,
    private val holder: DocumentBottomSheet
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Audio and video documents are marked failed both through the sheet's download manager
        // and on the document itself. Every other document is cancelled through DocumentDownloader
        // by its iuid.
        if (document.isAudio() || document.isVideo() || document.isAudio()) {
            holder.downloadManager.markDownloadFailed(holder.requireContext(), document)
            document.setDownloadFailed()
        } else {
            DocumentDownloader.cancelDownload(document.getIuid())
        }
        // Runs after either branch, so the row shows the new state using the same views and
        // listener the handler was built with.
        DocumentBottomSheet.updateDownloadRow(rootView, checkedListener, thumbView, progressBar, titleView, switchView, document, holder)
    }
}
