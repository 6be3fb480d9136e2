package tasks

import android.view.View
import com.bravatix.adapters.DocumentFolderListAdapter
import com.bravatix.adapters.DocumentPlankContentHolder
import com.bravatix.adapters.PlankDocumentViewHolder
import com.bravatix.models.Document

/**
 * Work posted to the main thread for a plank document row of [adapter]. Kind 5: the row's
 * document is downloading, so its progress shows in place of the action icon.
 */
class Function0Runnable(
    val plank: DocumentPlankContentHolder,
    val document: Document,
    val adapter: DocumentFolderListAdapter,
    val holder: PlankDocumentViewHolder,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            5 -> {
                plank.actionIcon.visibility = View.GONE
                plank.progressBar.visibility = View.VISIBLE
                plank.progressBar.progress = document.percentageProgress
            }
        }
    }
}
