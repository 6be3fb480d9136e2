package app.feed

import com.bravatix.models.IContact

/**
 * One recent or frequent contact; a dummy item stands first in a non-empty list.
 */
data class FrequentItem(
    val title: String,
    val contact: IContact,
    val isRecent: Boolean,
    val isDummy: Boolean
) : FeedContent()
