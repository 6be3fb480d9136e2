package app.documents

/**
 * By default it sorts on MODIFIED in descending order.
 */
data class SortQuery(val field: SortField = SortField.MODIFIED, val order: SortOrder = SortOrder.DESC)

/** The document attribute a folder is sorted on. */
enum class SortField { NAME, CREATED, MODIFIED, SIZE }

enum class SortOrder { ASC, DESC }
