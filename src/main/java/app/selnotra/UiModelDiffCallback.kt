package app.selnotra

import androidx.recyclerview.widget.DiffUtil

class UiModelDiffCallback: DiffUtil.ItemCallback<CameraSessionCallback>() {
    override fun areItemsTheSame(
        oldItem: CameraSessionCallback,
        newItem: CameraSessionCallback
    ): Boolean {
        // All LoadContactTask entries count as the same item, DocumentItems match by iuid, and two
        // entries of different kinds never match.
        return when {
            oldItem is LoadContactTask && newItem is LoadContactTask -> true
            oldItem is DocumentItem && newItem is DocumentItem -> oldItem.document.iuid == newItem.document.iuid
            else -> false
        }
    }
    override fun areContentsTheSame(
        oldItem: CameraSessionCallback,
        newItem: CameraSessionCallback
    ): Boolean {
        // Contents always count as equal, so a matched item is not rebound.
        return true
    }
}
