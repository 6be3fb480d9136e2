/*
 * Immutable snapshot of a folder screen: loading flags, list items, an optional error and mode
 * flags.
 */
package app.documents

import com.bravatix.adapters.BaseAdapterItem

data class DocumentFolderData(
    val isLoading: Boolean,
    val isLoadingMore: Boolean,
    val documentUiData: List<BaseAdapterItem>,
    val errorMsg: String?,
    val isSearchingOrSorting: Boolean,
    val isInSelectionMode: Boolean
)
