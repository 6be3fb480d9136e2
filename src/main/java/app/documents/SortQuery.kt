package app.documents

/**
 * By default it sorts on MODIFIED in descending order.
 */
data class SortQuery(val field: SortField = SortField.MODIFIED, val order: SortOrder = SortOrder.DESC)
