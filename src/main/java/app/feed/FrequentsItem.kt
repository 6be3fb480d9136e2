package app.feed

/**
 * The row of frequently contacted people, shown as chips.
 */
data class FrequentsItem(val frequents: List<FrequentsUiData>) : FeedContent()
