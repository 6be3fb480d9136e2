package app.selnotra

import androidx.recyclerview.widget.DiffUtil

class DocumentDiffCallback: DiffUtil.ItemCallback<DocumentModel>() {
    override fun areItemsTheSame(oldItem: DocumentModel, newItem: DocumentModel): Boolean {
        // Items match by iuid, so two documents whose iuids are both null count as the same item.
        return oldItem.document.iuid == newItem.document.iuid
    }
    override fun areContentsTheSame(oldItem: DocumentModel, newItem: DocumentModel): Boolean {
        // Contents count as equal only when the models are equal, so a changed item is rebound.
        return oldItem == newItem
    }
}
