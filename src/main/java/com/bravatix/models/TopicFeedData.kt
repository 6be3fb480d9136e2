/*
 * Holds separate badge counts for contacts and topics in a feed.
 */
package com.bravatix.models

data class TopicFeedData (
    val contact_badge_count: Int,
    val topic_badge_count: Int
        )
