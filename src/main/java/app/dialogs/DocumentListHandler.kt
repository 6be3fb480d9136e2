/*
 * Takes a loaded result for DocumentListFragment and updates that fragment's views. It either
 * opens a text dialog with one document's contents or switches the list screen between the list
 * and its error view.
 */
package app.dialogs

import android.text.SpannedString
import android.view.View
import com.bravatix.models.DocumentDb
import com.bravatix.utils.AppUtils

// Mode 0 shows a single document's details, any other mode renders the loaded document list.
class DocumentListHandler(
    val fragment: DocumentListFragment,
    val mode: Int
) : (Any?) -> Unit {

    public override fun invoke(result: Any?) {
        when (mode) {
            0 -> {
                val documentDb = result as DocumentDb
                val text = documentDb.toDocument().toString()
                AppUtils.showTextDialog(this.fragment.requireContext(), null, SpannedString(text), null, true)
            }

            else -> {
                val documents = result as List<DocumentDb>
                this.fragment.progressBar.visibility = View.GONE
                // An empty list hides the list and shows the error container. A null adapter
                // leaves the list visible but unfilled.
                if (documents.isEmpty()) {
                    this.fragment.recyclerView.visibility = View.GONE
                    this.fragment.errorContainer.visibility = View.VISIBLE
                } else {
                    this.fragment.recyclerView.visibility = View.VISIBLE
                    this.fragment.errorContainer.visibility = View.GONE
                    this.fragment.documentAdapter?.submitList(documents)
                }
            }
        }
    }
}
