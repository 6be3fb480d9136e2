/*
 * Room row recording whether location is shared with a given user, keyed by that user's id.
 */
package com.bravatix.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "location_sharing")
data class LocationSharing(
    @PrimaryKey val share_with_iuid: String,
    val sharing: Boolean,
    val time_last_update: Long,
    val label: String?,
)
