/*
 * Pairs a nullable id with a flag that marks it as a topic feed.
 */
package app.feed

data class SoftDeletedFeed(
    val isTopicFeed: Boolean,
    val id: String?
)
