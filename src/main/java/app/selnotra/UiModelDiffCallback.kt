package app.selnotra

import androidx.recyclerview.widget.DiffUtil

class UiModelDiffCallback: DiffUtil.ItemCallback<DocumentListItem>() {
    override fun areItemsTheSame(
        oldItem: DocumentListItem,
        newItem: DocumentListItem
    ): Boolean {
        // The placeholder always counts as the same item, DocumentItems match by iuid, and two
        // entries of different kinds never match.
        return when {
            oldItem is PlaceholderItem && newItem is PlaceholderItem -> true
            oldItem is DocumentItem && newItem is DocumentItem -> oldItem.document.iuid == newItem.document.iuid
            else -> false
        }
    }
    override fun areContentsTheSame(
        oldItem: DocumentListItem,
        newItem: DocumentListItem
    ): Boolean {
        // Contents are compared by equality, so a changed item is rebound.
        return oldItem == newItem
    }
}
